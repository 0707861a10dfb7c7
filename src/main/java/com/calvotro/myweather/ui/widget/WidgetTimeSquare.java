/*
 * Shows a home-screen widget with the current time and date beside one location's weather: the
 * city, the current temperature, an AQI badge, a weather icon and today's low-high range.
 * updateAppWidget reads the widget's saved WidgetInfo JSON by its id, takes the first token from
 * it and asks the shared presenter for weather data. If the settings or the data are missing, it
 * pushes the empty layout instead. Otherwise the style settings choose the text colors, background
 * drawable, background alpha and whether the settings area shows.
 */
package com.calvotro.myweather.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.models.WidgetStyle;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.WidgetTimeSquareActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class WidgetTimeSquare extends BaseWidgetProvider {

    /**
     * Builds the views for one widget id. Each of the three paths ends in exactly one
     * appWidgetManager.updateAppWidget call, with either the empty layout or the filled
     * time-square layout.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // presenter is a static shared by all ids, so it is created on first use with whichever
        // context arrives first.
        if (presenter == null) {
            presenter = new Presenter(context);
        }
        SharedPreferences sharedPreferences = SharedPreferenceHelper.getWidgetPreference(context);
        // Settings are stored as JSON under the widget id as a string, so id 42 is read from key
        // "42". A null result means this widget has no saved settings, and the final else handles
        // it.
        String value = sharedPreferences.getString(String.valueOf(appWidgetId), null);
        if (value != null) {
            WidgetInfo info = JSON.parseObject(value, WidgetInfo.class);
            String token = null;
            // Only the first token is used. A null or empty list leaves token null, and that null
            // is still passed to the presenter.
            if (info.getTokens() != null && info.getTokens().size() != 0) {
                token = info.getTokens().get(0);
            }
            WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);
            // With no weather data for the token, the empty layout is pushed, and its container
            // click is bound through bindContainerClick to WidgetTimeSquareActivity.
            if (data == null) {
                RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
                bindContainerClick(context, appWidgetId, emptyViews, WidgetTimeSquareActivity.class);
                appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
            } else {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_time_square);
                bindHeaderActions(context, appWidgetId, views, info.getWidgetStyle().getWidgetColor(), WidgetTimeSquareActivity.class);
                bindOpenMainIntent(context, token, views, appWidgetId);
                int textColorDeep;
                int textColor;
                // There are two text tones. The deep one is for the temperature and time; the gray
                // one is for the city, date, range, update text and divider line. Any style other
                // than white counts as dark and gets the white-based colors.
                if (info.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE) {
                    textColorDeep = R.color.widget_text_white;
                } else {
                    textColorDeep = R.color.widget_text_black;
                }
                if (info.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE) {
                    textColor = R.color.widget_text_gray_white;
                } else {
                    textColor = R.color.widget_text_gray_black;
                }
                int textColorIntDeep = context.getResources().getColor(textColorDeep);
                int textColorInt = context.getResources().getColor(textColor);
                LocationInfo locationInfo = presenter.getLocatedInfo();
                // If the token equals the presenter's located info token, the city is getName when
                // FormateHelper.isLanguageZh is true and getNameEn otherwise. Any other token uses
                // the name from the weather data.
                if (locationInfo != null && locationInfo.getToken() != null && locationInfo.getToken().equals(token)) {
                    if (FormateHelper.isLanguageZh(context)) {
                        views.setTextViewText(R.id.text_city, locationInfo.getName());
                    } else {
                        views.setTextViewText(R.id.text_city, locationInfo.getNameEn());
                    }
                } else {
                    views.setTextViewText(R.id.text_city, data.getName());
                }
                views.setTextViewText(R.id.text_temp, data.getTempString());
                views.setTextViewText(R.id.text_time, data.getAqiString());
                // The badge shows only when an AQI string exists, and its text is the short form.
                // Its background resource comes from getBadgeBgId for the air level and is applied
                // through the named-method setInt call.
                if (data.getAqiString() != null) {
                    views.setViewVisibility(R.id.text_badge, View.VISIBLE);
                    views.setTextViewText(R.id.text_badge, data.getAqiShortString());
                    int id = getBadgeBgId(data.getAirLevel());
                    views.setInt(R.id.text_badge, "setBackgroundResource", id);
                } else {
                    views.setViewVisibility(R.id.text_badge, View.GONE);
                }
                views.setTextColor(R.id.text_city, textColorInt);
                views.setTextColor(R.id.text_temp, textColorIntDeep);
                views.setTextColor(R.id.text_time, textColorIntDeep);
                views.setTextColor(R.id.text_date, textColorInt);
                views.setTextColor(R.id.text_range, textColorInt);
                views.setInt(R.id.line, "setBackgroundColor", textColorInt);
                Calendar cal = Calendar.getInstance();
                String timeFormat;
                // Follows the system 24-hour setting: at 14:05, HH:mm gives 14:05 and hh:mm gives
                // 02:05.
                if (DateFormat.is24HourFormat(context)) {
                    timeFormat = "HH:mm";
                } else {
                    timeFormat = "hh:mm";
                }
                String time = DateFormat.format(timeFormat, cal.getTime()).toString();
                // The date is month.day plus a weekday label taken from Calendar's day-of-week
                // number, which runs from 1 for Sunday to 7 for Saturday.
                String date = DateFormat.format("MM.dd", cal.getTime()).toString() + " " + FormateHelper.getWeekString(context, cal.get(Calendar.DAY_OF_WEEK));
                views.setTextViewText(R.id.text_time, time);
                views.setTextViewText(R.id.text_date, date);
                views.setTextColor(R.id.text_update, textColorInt);
                // loadImageSync loads on this thread, so the update waits for the icon before the
                // views are pushed.
                Bitmap weatherBitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
                views.setImageViewBitmap(R.id.icon_weather, weatherBitmap);
                views.setImageViewResource(R.id.background_image, info.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_bg_white : R.drawable.widget_bg_black);
                // The 0–100 alpha setting is scaled with integer division, so 50 becomes 12750 /
                // 100 = 127.
                views.setInt(R.id.background_image, "setAlpha", info.getWidgetStyle().getBackdroundAlpha() * 255 / 100);
                views.setViewVisibility(R.id.setting_container, info.getWidgetStyle().getHideSetting() ? View.GONE : View.VISIBLE);
                int tempHighC[] = data.getTempHighC();
                int tempLowC[] = data.getTempLowC();
                int tempHighF[] = data.getTempHighF();
                int tempLowF[] = data.getTempLowF();
                String dataText;
                // Only today's entry, index 0, is shown. With Celsius on, a low of 12 and a high
                // of 20 gives 12°-20°.
                if (SharedPreferenceHelper.isCelsius(context)) {
                    dataText = tempLowC[0] + "°-" + tempHighC[0] + "°";
                } else {
                    dataText = tempLowF[0] + "°-" + tempHighF[0] + "°";
                }
                views.setTextViewText(R.id.text_range, dataText);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else {
            RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
            bindContainerClick(context, appWidgetId, emptyViews, WidgetTimeSquareActivity.class);
            appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is refreshed on its own from its own saved settings and token.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }


}
