/*
 * Shared base for the app's home-screen widget providers. It logs an analytics event when a
 * provider's first widget is placed, and it drops each removed widget's stored configuration. It
 * also offers static helpers that subclasses call while building RemoteViews, which wire taps for
 * settings, refresh and opening the main screen and fill in the last-refresh label. The presenter
 * field is static, so every subclass in the process shares one instance, created lazily by
 * whichever update runs first.
 */
package com.calvotro.myweather.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.calvotro.myweather.R;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.receiver.WidgetRefreshReceiver;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseWidgetProvider extends AppWidgetProvider{
    /**
     * Static, so one value is shared across every subclass. It stays null until a subclass's
     * updateAppWidget creates it.
     */
    protected static Presenter presenter;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // getClass() returns the concrete subclass, so the event is tagged with the provider that
        // was actually added.
        AnalyticsHelper.sendEvent(getClass().getName(),"Sections","AddWidget","add");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each widget's JSON configuration is stored under its id as a string key, the same key
        // the subclasses' updateAppWidget reads. Removing the key leaves no leftover entry for a
        // deleted widget.
        SharedPreferences sp = SharedPreferenceHelper.getWidgetPreference(context);
        SharedPreferences.Editor edit = sp.edit();
        for (int appWidgetId : appWidgetIds) {
            edit.remove(String.valueOf(appWidgetId));
        }
        // apply() writes in the background, and all removals go out in a single commit.
        edit.apply();
    }

    /**
     * Wires the header's settings and refresh icons, shows the last refresh time and picks the
     * icon colour. Any non-zero style gets black icons; a style of zero gets white icons.
     */
    protected static void bindHeaderActions(Context context, int appWidgetId, RemoteViews views,int style,Class<?> settingsActivity){
        Intent intent = new Intent(context, settingsActivity);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("extra_widget_start_from", 2);
        // The widget id is the request code, so each widget gets its own PendingIntent. With
        // FLAG_UPDATE_CURRENT, a shared code would let the last widget's extras replace the
        // others, because extras are not part of intent matching.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.icon_setting, pendingIntent);

        Intent updateIntent = new Intent(context, WidgetRefreshReceiver.class);
        // The refresh broadcast carries no widget id. The per-widget request code still gives each
        // widget a separate PendingIntent.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.icon_update, refreshPendingIntent);

        Calendar calendar = Calendar.getInstance();
        long refreshTime = SharedPreferenceHelper.getLastRefreshTime(context);
        // A stored time of 0 means no refresh was recorded, so the label falls back to the current
        // time from Calendar.getInstance().
        if(refreshTime != 0){
            calendar.setTimeInMillis(refreshTime);
        }
        // The pattern comes from a string resource and the default locale, so the label's format
        // follows the app's localisation.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_string_time_detail), Locale.getDefault());
        views.setTextViewText(R.id.text_update, dateFormat.format(calendar.getTime()));
        if(style != 0){
            views.setImageViewResource(R.id.icon_setting,R.drawable.widget_ic_setting_black);
            views.setImageViewResource(R.id.icon_update,R.drawable.widget_ic_refresh_black);
        }else {
            views.setImageViewResource(R.id.icon_setting,R.drawable.widget_ic_setting_white);
            views.setImageViewResource(R.id.icon_update,R.drawable.widget_ic_refresh_white);
        }
    }

    /**
     * Used by the empty layouts. A tap anywhere in the container opens the given settings activity
     * for this widget, without the extra that the header button adds.
     */
    protected static void bindContainerClick(Context context, int appWidgetId, RemoteViews views,Class<?> settingsActivity){
        Intent intent = new Intent(context, settingsActivity);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.container, pendingIntent);
    }

    /**
     * A tap on the background opens MainActivity, and CLEAR_TOP removes any activities above an
     * existing instance. The token may be null, as the list widget passes it, and it is put in the
     * extra as is.
     */
    protected static void bindOpenMainIntent(Context context, String token,RemoteViews views,int appWidgetId){
        Intent mainIntent = new Intent(context,MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("extra_init_city_token",token);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.background_image, pendingIntent);
    }

    /**
     * Maps an air-quality category to a badge drawable. Categories 0 to 5 each have their own
     * drawable. Any other value, negative or above 5, gets the category-5 badge, so a valid id is
     * always returned.
     */
    public static int getBadgeBgId(int aqiCategory){
        int id;
        switch (aqiCategory){
            case 0:
                id = R.drawable.widget_badge_air_0;
                break;
            case 1:
                id = R.drawable.widget_badge_air_1;
                break;
            case 2:
                id = R.drawable.widget_badge_air_2;
                break;
            case 3:
                id = R.drawable.widget_badge_air_3;
                break;
            case 4:
                id = R.drawable.widget_badge_air_4;
                break;
            case 5:
                id = R.drawable.widget_badge_air_5;
                break;
            default:
                id = R.drawable.widget_badge_air_5;
                break;
        }
        return id;
    }
}
