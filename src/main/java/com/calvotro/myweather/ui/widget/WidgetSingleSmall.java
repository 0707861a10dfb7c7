/*
 * Small home-screen widget showing one city's name, weather icon and a temperature that is either
 * the current value or today's low-to-high range, as picked by the stored mini temperature style.
 * Like the other providers, it reads the widget's JSON configuration by id, uses the first token
 * and asks the shared presenter for data. When configuration or data is missing, it pushes a
 * compact empty layout whose tap opens its settings activity. The full layout gets one click
 * handler, on the background, which opens the main screen with the city token.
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
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.models.WidgetStyle;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.WidgetSingleSmallActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WidgetSingleSmall extends BaseWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Perform the operation for all the home screen widget that belong to this AppWidgetProvider, will call updateAppWidget function for each widget
        for (int i = 0; i < N; i++) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Rebuilds one widget by id and pushes exactly one layout on every path.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if(presenter == null){
            presenter = new Presenter(context);
        }
        final SharedPreferences settingsSP = SharedPreferenceHelper.getWidgetPreference(context);
        String stringInfo = settingsSP.getString(String.valueOf(appWidgetId), null);
        // Built up front for the full layout. The empty branches replace it with the small empty
        // layout before pushing.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_small);
        if (stringInfo != null) {
            WidgetInfo widgetInfo = JSON.parseObject(stringInfo, WidgetInfo.class);
            String token = null;
            // Only the first token is used; a null or empty list leaves the token null.
            if(widgetInfo.getTokens()!= null && widgetInfo.getTokens().size() != 0){
                token = widgetInfo.getTokens().get(0);
            }
            WidgetSingleTempData widgetSingleTempData = presenter.getWidgetSingleTempData(token);
            if(widgetSingleTempData == null){
                views = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view_small);
                bindContainerClick(context,appWidgetId,views, WidgetSingleSmallActivity.class);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }else {
                //set action
                bindOpenMainIntent(context,token,views,appWidgetId);

                int textColorId ;
                // Non-white styles get white text and white gets black text; one colour serves
                // both the name and the temperature.
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    textColorId = R.color.white;
                }else textColorId = R.color.black;
                int textColor = context.getResources().getColor(textColorId);
                int tempStyle = WidgetStyle.WIDGET_TEMP_CURRENT;
                // A style is always there: WidgetInfo reads a missing one as the default.
                if(widgetInfo.getWidgetStyle() != null){
                    tempStyle = widgetInfo.getWidgetStyle().getMiniTempStyle();
                }
                // WIDGET_TEMP_CURRENT shows the data's own temperature string, and
                // WIDGET_TEMP_TODAY builds a range. Any other value leaves text_temp as the layout
                // has it.
                switch (tempStyle){
                    case WidgetStyle.WIDGET_TEMP_CURRENT:
                        views.setTextViewText(R.id.text_temp, widgetSingleTempData.getTempString());
                        break;
                    case WidgetStyle.WIDGET_TEMP_TODAY:
                        boolean isCelsius = SharedPreferenceHelper.isCelsius(context);
                        // Index 0 of each array is read as today's value, so each array needs at
                        // least one element.
                        int tempH_C = widgetSingleTempData.getTempHighC()[0];
                        int tempL_C = widgetSingleTempData.getTempLowC()[0];
                        int tempH_F = widgetSingleTempData.getTempHighF()[0];
                        int tempL_F = widgetSingleTempData.getTempLowF()[0];
                        String tempString;
                        if(isCelsius){
                            // The low comes first: a low of 18 and a high of 26 in Celsius give
                            // "18°-26°".
                            tempString = tempL_C + "" + (char) 0x00B0 + "-" + tempH_C + ""+ (char) 0x00B0;
                        }else{
                            tempString = tempL_F + "" + (char) 0x00B0 + "-" + tempH_F + ""+ (char) 0x00B0;
                        }
                        views.setTextViewText(R.id.text_temp, tempString);
                        break;
                    default:
                        break;
                }
                // Unlike the list and AQI widgets, the name comes straight from the data, with no
                // located-city substitution.
                views.setTextViewText(R.id.text_city, widgetSingleTempData.getName());
                views.setTextColor(R.id.text_city, textColor);
                views.setTextColor(R.id.text_temp, textColor);

                // Blocks until the icon is loaded or fails.
                Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(widgetSingleTempData.getWeatherImageUrl());

                views.setImageViewBitmap(R.id.icon_weather, iconBitmap);
                views.setImageViewResource(R.id.background_image,widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ?R.drawable.widget_bg_white:R.drawable.widget_bg_black);
                // The percentage is scaled to 0–255: 100 gives 255 and 0 gives a fully transparent
                // background.
                views.setInt(R.id.background_image, "setAlpha", widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);
                views.setViewVisibility(R.id.setting_container,widgetInfo.getWidgetStyle().getHideSetting()? View.GONE:View.VISIBLE);

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }else {
            // No configuration is stored under this id, so the small empty layout is shown with a
            // tap to settings.
            views = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view_small);
            bindContainerClick(context,appWidgetId,views, WidgetSingleSmallActivity.class);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
