/*
 * Renders a clock-and-weather widget for one place, showing the time, the date, the current
 * temperature, the first forecast day's low-high range and an air-quality badge. updateAppWidget
 * reads the JSON WidgetInfo stored under the widget id and uses its first location token to fetch
 * WidgetSingleTempData from the shared Presenter. It falls back to the empty layout, which opens
 * WidgetTimeSingleActivity, when the settings or the data are missing. The clock text is a
 * snapshot taken at update time, so it changes on screen only when this method runs again for the
 * id.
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
import com.calvotro.myweather.ui.activity.WidgetTimeSingleActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * updateAppWidget is public and static so that other code can refresh one instance by id. The
 * presenter it uses is the static field inherited from BaseWidgetProvider and is shared with the
 * other providers.
 */
public class WidgetTimeSingle extends BaseWidgetProvider {

    public static void updateAppWidget(Context context, AppWidgetManager manager,
                                       int appWidgetId) {

        if (presenter == null) {
            presenter = new Presenter(context);
        }
        SharedPreferences preferences = SharedPreferenceHelper.getWidgetPreference(context);
        // Settings live under the widget id as a string; an id with no entry reads null and gets
        // the empty layout.
        String widgetInfoS = preferences.getString(String.valueOf(appWidgetId), null);

        if (widgetInfoS != null) {
            WidgetInfo widgetInfo = JSON.parseObject(widgetInfoS, WidgetInfo.class);
            String token = null;
            // Only the first token is used. With none saved, token stays null and the presenter's
            // answer decides the layout.
            if (!(widgetInfo.getTokens() == null || widgetInfo.getTokens().size() == 0)) {
                token = widgetInfo.getTokens().get(0);
            }
            WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);
            if (data == null) {
                //空模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_empty_view);
                // The empty layout's only action is the container click that opens
                // WidgetTimeSingleActivity.
                bindContainerClick(context, appWidgetId, views, WidgetTimeSingleActivity.class);
                manager.updateAppWidget(appWidgetId, views);
            } else {
                //真实数据模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_time_single);
                bindHeaderActions(context, appWidgetId, views, widgetInfo.getWidgetStyle().getWidgetColor(),
                        WidgetTimeSingleActivity.class);

                //设置city首页跳转
                bindOpenMainIntent(context, token, views, appWidgetId);

                int colorId, colorIdSoft;
                // A non-white style gets light text and the white style gets dark text, each in a
                // strong tone and a muted grey tone.
                if (widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE) {
                    colorId = R.color.widget_text_white;
                } else {
                    colorId = R.color.widget_text_black;
                }
                if (widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE) {
                    colorIdSoft = R.color.widget_text_gray_white;
                } else {
                    colorIdSoft = R.color.widget_text_gray_black;
                }
                int colorSoft = context.getResources().getColor(colorIdSoft);
                int colorHard = context.getResources().getColor(colorId);

                //设置天气状况信息
                LocationInfo locationInfo = presenter.getLocatedInfo();
                // The located place's localized name is used only when its token equals this
                // widget's token. Otherwise the name from the weather data is shown.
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
                if (data.getAqiString() != null) {
                    views.setViewVisibility(R.id.text_badge, View.VISIBLE);
                    // The badge shows the short AQI form, while whether it is shown at all depends
                    // on the full AQI string being non-null.
                    views.setTextViewText(R.id.text_badge, data.getAqiShortString());
                    int bgId = getBadgeBgId(data.getAirLevel());
                    views.setInt(R.id.text_badge, "setBackgroundResource", bgId);
                } else {
                    views.setViewVisibility(R.id.text_badge, View.GONE);
                }

                views.setTextColor(R.id.text_city, colorSoft);
                views.setTextColor(R.id.text_temp, colorHard);
                views.setTextColor(R.id.text_time, colorHard);
                views.setTextColor(R.id.text_date,colorSoft);
                views.setTextColor(R.id.text_range,colorSoft);

                //设置时钟回显
                Calendar calendar = Calendar.getInstance();
                String format = "HH:mm";
                // The device's 24-hour setting picks the pattern. At 14:05, the 24-hour pattern
                // gives "14:05" and "hh:mm" gives "02:05", with no AM/PM marker.
                if(!DateFormat.is24HourFormat(context)){
                    format = "hh:mm";
                }
                String timeString = DateFormat.format(format, calendar.getTime()
                ).toString();
                // For example, 7 March on a Thursday gives "03.07" plus the week name
                // FormateHelper returns for DAY_OF_WEEK 5, since Calendar counts Sunday as 1.
                String dateString = DateFormat.format("MM.dd",
                        calendar.getTime()).toString() +" "+
                        FormateHelper.getWeekString(
                                context,calendar.get(Calendar.DAY_OF_WEEK));
                // This overwrites the AQI text set on text_time earlier, so the view shows the
                // clock.
                views.setTextViewText(R.id.text_time,timeString);
                views.setTextViewText(R.id.text_date,dateString);

                views.setTextColor(R.id.text_update, colorSoft);

                // loadImageSync blocks the calling thread until Universal Image Loader returns the
                // weather icon.
                Bitmap icon = ImageLoader.getInstance()
                        .loadImageSync(data.getWeatherImageUrl());
                views.setImageViewBitmap(R.id.icon_weather, icon);

                views.setImageViewResource(R.id.background_image,
                        widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ?
                                R.drawable.widget_bg_white :
                                R.drawable.widget_bg_black);
                // The stored value is a percentage scaled to 0-255: 0 gives 0, a fully transparent
                // backdrop, and 30 gives 76.
                views.setInt(R.id.background_image, "setAlpha",
                        widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);

                //隐藏调整按钮
                views.setViewVisibility(R.id.setting_container,
                        widgetInfo.getWidgetStyle().getHideSetting() ? View.GONE : View.VISIBLE);

                // Only index 0 of each array is read, the first forecast entry, so each array
                // needs at least one element.
                int highestTemp[] = data.getTempHighC();
                int lowestTemp[] = data.getTempLowC();
                int highestTempF[] =data.getTempHighF();
                int lowestTempF[] = data.getTempLowF();
                String tempRangeString;
                boolean useCelsius = SharedPreferenceHelper.isCelsius(context);
                if(useCelsius){
                    // The low comes first, so a low of 8 and a high of 16 give "8°-16°"; the
                    // Fahrenheit branch formats the same way.
                    tempRangeString = lowestTemp[0] + "°-" +
                                        highestTemp[0]+ "°";
                }else {
                    tempRangeString = lowestTempF[0] + "°-" +
                            highestTempF[0] + "°";
                }

                views.setTextViewText(R.id.text_range,tempRangeString);

                manager.updateAppWidget(appWidgetId, views);
            }
        } else {
            //空模板
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_empty_view);
            bindContainerClick(context, appWidgetId, views, WidgetTimeSingleActivity.class);
            manager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id in the broadcast is redrawn by the same static method; an empty array does
        // nothing.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

}
