/*
 * Home-screen widget that shows a list of the configured cities, one row each with name, weather
 * icon and high and low temperatures. An update reads the widget's JSON configuration from widget
 * preferences by its id and asks the shared presenter for row data for the configured tokens. It
 * then pushes either the filled list layout or an empty layout whose tap opens the list settings
 * activity. Header actions and the background tap come from the base-class helpers, while text
 * colours, background and opacity come from the stored widget style.
 */
package com.calvotro.myweather.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.models.WidgetStyle;
import com.calvotro.myweather.models.WidgetListData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.WidgetSettingListActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WidgetList extends BaseWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Perform the operation for all the home screen widget that belong to this AppWidgetProvider, will call updateAppWidget function for each widget
        for (int i = 0; i < N; i++) {
            // Each id is rebuilt on its own from its own stored configuration.
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Nothing is cleaned up when the last list widget is removed; per-widget entries are removed
     * in onDeleted instead.
     */
    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Rebuilds one widget by id. Both a missing configuration and missing row data (a null or
     * empty list) lead to the empty layout with a tap to settings.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Lazily creates the presenter shared through the base class, using the context of
        // whichever update gets here first.
        if(presenter == null){
            presenter = new Presenter(context);
        }
        final SharedPreferences settingsSP = SharedPreferenceHelper.getWidgetPreference(context);
        String stringInfo = settingsSP.getString(String.valueOf(appWidgetId), null);
        if (stringInfo != null) {
            WidgetInfo widgetInfo = JSON.parseObject(stringInfo, WidgetInfo.class);
            List<String> tokens = widgetInfo.getTokens();
            // The configured tokens decide which cities the presenter returns rows for.
            List<WidgetListData> widgetListDatas = presenter.getWidgetListDatas(tokens);
            if(widgetListDatas != null && widgetListDatas.size() != 0) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
                // Clears any children the layout already has in the container, so only the rows
                // added below appear.
                views.removeAllViews(R.id.container);

                //set actions
                bindHeaderActions(context,appWidgetId,views,widgetInfo.getWidgetStyle().getWidgetColor(), WidgetSettingListActivity.class);
                // No city token is passed, unlike the single-city widgets, which pass their first
                // token.
                bindOpenMainIntent(context,null,views,appWidgetId);

                boolean isCelsius = SharedPreferenceHelper.isCelsius(context);

                int deepColorId ;
                // Any colour other than white gets light text, and white gets dark text. The deep
                // tone is used for names and highs, the small tone for lows and the update time.
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    deepColorId = R.color.widget_text_white;
                }else deepColorId = R.color.widget_text_black;
                int smallColorId ;
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    smallColorId = R.color.widget_text_gray_white;
                }else smallColorId = R.color.widget_text_gray_black;
                int smallColor = context.getResources().getColor(smallColorId);
                int deepColor = context.getResources().getColor(deepColorId);
                if (widgetListDatas.size() > 0) {
                    // Fetched once before the loop. A row whose token equals the located city's
                    // token shows the located name, Chinese or English according to the app
                    // language, instead of the row's own name.
                    LocationInfo locatedInfo = presenter.getLocatedInfo();
                    for(int i = 0;i < widgetListDatas.size();i++){
                        WidgetListData widgetListData = widgetListDatas.get(i);
                        RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
                        String iconUrl = widgetListDatas.get(i).getWeatherIconUrl();
                        // loadImageSync blocks until the icon is loaded or fails, so each row adds
                        // its load time to the whole update.
                        Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(iconUrl);

                        String tempH;
                        String tempL;
                        // The unit follows the app-wide setting and a degree sign is appended, so
                        // a high of 25 becomes "25°".
                        if(isCelsius){
                            tempH = widgetListData.getTempHighC() + "\u00b0";
                            tempL = widgetListData.getTempLowC() + "\u00b0";
                        }else{
                            tempH = widgetListData.getTempHighF() + "\u00b0";
                            tempL = widgetListData.getTempLowF() + "\u00b0";
                        }

                        if(locatedInfo != null && locatedInfo.getToken() != null && locatedInfo.getToken().equals(widgetListData.getToken()) ){
                            if(FormateHelper.isLanguageZh(context))
                                itemView.setTextViewText(R.id.text_city, locatedInfo.getName());
                            else itemView.setTextViewText(R.id.text_city, locatedInfo.getNameEn());
                        }else itemView.setTextViewText(R.id.text_city, widgetListData.getName());
                        itemView.setImageViewBitmap(R.id.icon_weather, iconBitmap);
                        itemView.setTextViewText(R.id.text_temp_h, tempH);
                        itemView.setTextViewText(R.id.text_temp_l, tempL);
                        itemView.setTextColor(R.id.text_temp_h, deepColor);
                        itemView.setTextColor(R.id.text_temp_l, smallColor);
                        itemView.setTextColor(R.id.text_city, deepColor);

                        // Rows are added in the order the presenter returned them.
                        views.addView(R.id.container,itemView);
                    }
                }
                //set style
                views.setTextColor(R.id.text_update, smallColor);
                views.setImageViewResource(R.id.background_image,widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ?R.drawable.widget_bg_white:R.drawable.widget_bg_black);
                // The stored alpha is a percentage, scaled to 0–255 with integer division: 40
                // gives 40*255/100 = 102.
                views.setInt(R.id.background_image, "setAlpha", widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);
                // When hideSetting is true the setting container becomes GONE, so it also takes no
                // space.
                views.setViewVisibility(R.id.setting_container,widgetInfo.getWidgetStyle().getHideSetting()? View.GONE:View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }else {
                // Without data the widget still responds to a tap, opening the list settings
                // activity for this widget.
                RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
                bindContainerClick(context,appWidgetId,emptyViews, WidgetSettingListActivity.class);
                appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
            }
        }else {
            RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
            bindContainerClick(context,appWidgetId,emptyViews, WidgetSettingListActivity.class);
            appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
        }
    }
}
