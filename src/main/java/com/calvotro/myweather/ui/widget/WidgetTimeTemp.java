/*
 * Shows a home-screen widget that pairs the current time and date with one location's weather and
 * a three-day forecast row. updateAppWidget reads the widget's saved WidgetInfo JSON by its id,
 * picks the first token and fetches weather data from the shared presenter. If the settings or the
 * data are missing, it pushes the empty layout. Otherwise the header gets the city, the
 * temperature with weather text, an AQI badge, the time, date and icon, all colored by the chosen
 * style. A second RemoteViews is filled with three days of labels, ranges and icons, then nested
 * inside the main layout before the single update is pushed.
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
import com.calvotro.myweather.ui.activity.WidgetTimeTempActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetTimeTemp extends BaseWidgetProvider {

    /**
     * Same flow as the time-square widget, with a three-day forecast row added.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // presenter is a static shared by all ids and is created on first use.
        if (presenter == null) {
            presenter = new Presenter(context);
        }
        SharedPreferences sharedPreferences = SharedPreferenceHelper.getWidgetPreference(context);
        // The key is the widget id as a string; a null value means no saved settings for this
        // widget.
        String value = sharedPreferences.getString(String.valueOf(appWidgetId), null);
        if (value != null) {
            WidgetInfo info = JSON.parseObject(value, WidgetInfo.class);
            String token = null;
            // Only the first token is used. A null or empty list leaves token null, and it is
            // still passed to the presenter.
            if (info.getTokens() != null && info.getTokens().size() != 0) {
                token = info.getTokens().get(0);
            }
            WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);
            // With no data for the token, the empty layout is pushed, and its container click goes
            // through bindContainerClick to WidgetTimeTempActivity.
            if (data == null) {
                RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
                bindContainerClick(context, appWidgetId, emptyViews, WidgetTimeTempActivity.class);
                appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
            } else {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_time_temp);
                bindHeaderActions(context, appWidgetId, views, info.getWidgetStyle().getWidgetColor(), WidgetTimeTempActivity.class);
                bindOpenMainIntent(context, token, views, appWidgetId);
                int textColorDeep;
                int textColor;
                // Any style other than white is treated as dark and takes the white-based colors.
                // The deep tone goes to the weather text, time and forecast temperatures. The gray
                // tone goes to the city, date, update text, divider and forecast day labels.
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
                // If the token matches the presenter's located info, the city is getName when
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
                // Temperature and weather text share one view, joined by a space.
                views.setTextViewText(R.id.text_weather, data.getTempString() + " " + data.getWeatherString());
                views.setTextViewText(R.id.text_time, data.getAqiString());
                // Here the badge shows the full AQI string rather than the short one. Its
                // background comes from getBadgeBgId for the air level and is set through the
                // named-method setInt call.
                if (data.getAqiString() != null) {
                    views.setViewVisibility(R.id.text_badge, View.VISIBLE);
                    views.setTextViewText(R.id.text_badge, data.getAqiString());
                    int id = getBadgeBgId(data.getAirLevel());
                    views.setInt(R.id.text_badge, "setBackgroundResource", id);
                } else {
                    views.setViewVisibility(R.id.text_badge, View.GONE);
                }
                views.setTextColor(R.id.text_city, textColorInt);
                views.setTextColor(R.id.text_weather, textColorIntDeep);
                views.setTextColor(R.id.text_time, textColorIntDeep);
                views.setTextColor(R.id.text_date, textColorInt);
                views.setInt(R.id.line, "setBackgroundColor", textColorInt);
                Calendar cal = Calendar.getInstance();
                String timeFormat;
                // The system 24-hour setting picks the pattern, so 14:05 shows as either 14:05 or
                // 02:05.
                if (DateFormat.is24HourFormat(context)) {
                    timeFormat = "HH:mm";
                } else {
                    timeFormat = "hh:mm";
                }
                String time = DateFormat.format(timeFormat, cal.getTime()).toString();
                // Calendar's day-of-week number runs from 1 for Sunday to 7 for Saturday.
                String date = DateFormat.format("MM.dd", cal.getTime()).toString() + " " + FormateHelper.getWeekString(context, cal.get(Calendar.DAY_OF_WEEK));
                views.setTextViewText(R.id.text_time, time);
                views.setTextViewText(R.id.text_date, date);

                views.setTextColor(R.id.text_update, textColorInt);
                // The load is synchronous, so the update waits until the icon bitmap is obtained.
                Bitmap weatherBitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
                views.setImageViewBitmap(R.id.icon_weather, weatherBitmap);
                views.setImageViewResource(R.id.background_image, info.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_bg_white : R.drawable.widget_bg_black);
                // The 0–100 alpha setting scaled to 0–255; 100 becomes 255 and 40 becomes 102.
                views.setInt(R.id.background_image, "setAlpha", info.getWidgetStyle().getBackdroundAlpha() * 255 / 100);
                views.setViewVisibility(R.id.setting_container, info.getWidgetStyle().getHideSetting() ? View.GONE : View.VISIBLE);

                // The forecast row is built as its own RemoteViews from a separate layout and
                // nested into the main one later.
                RemoteViews weatherView = new RemoteViews(context.getPackageName(), R.layout.widget_weateher_warpper_horizontal);
                String weekStringArray[] = data.getWeekString();
                int tempHighC[] = data.getTempHighC();
                int tempLowC[] = data.getTempLowC();
                int tempHighF[] = data.getTempHighF();
                int tempLowF[] = data.getTempLowF();
                String icons[] = data.getIcons();
                // The unit preference is read once and applies to all three days.
                boolean isCelsius = SharedPreferenceHelper.isCelsius(context);
                String weekString, dataString, iconUrl;
                Bitmap iconWeather;
                // Reads indices 0 to 2 of the week, temperature and icon arrays, so each array
                // must hold at least three entries. With Fahrenheit, a day with a low of 50 and a
                // high of 68 gives 50°-68°.
                for (int i = 0; i < 3; i++) {
                    if (isCelsius) {
                        // The day label is the same in both units; only the range text differs.
                        weekString = weekStringArray[i];
                        dataString = tempLowC[i] + "°-" + tempHighC[i] + "°";
                    } else {
                        weekString = weekStringArray[i];
                        dataString = tempLowF[i] + "°-" + tempHighF[i] + "°";
                    }
                    iconUrl = icons[i];
                    // The three icons load synchronously one after another, so the update waits
                    // for all of them.
                    iconWeather = ImageLoader.getInstance().loadImageSync(iconUrl);
                    // Day i fills the views numbered i+1; for example, day 0 writes date1, temp1
                    // and image1.
                    switch (i) {
                        case 0:
                            weatherView.setTextViewText(R.id.date1, weekString);
                            weatherView.setTextViewText(R.id.temp1, dataString);
                            weatherView.setTextColor(R.id.date1, textColorInt);
                            weatherView.setTextColor(R.id.temp1, textColorIntDeep);
                            weatherView.setImageViewBitmap(R.id.image1, iconWeather);
                            break;
                        case 1:
                            weatherView.setTextViewText(R.id.date2, weekString);
                            weatherView.setTextViewText(R.id.temp2, dataString);
                            weatherView.setTextColor(R.id.date2, textColorInt);
                            weatherView.setTextColor(R.id.temp2, textColorIntDeep);
                            weatherView.setImageViewBitmap(R.id.image2, iconWeather);
                            break;
                        case 2:
                            weatherView.setTextViewText(R.id.date3, weekString);
                            weatherView.setTextViewText(R.id.temp3, dataString);
                            weatherView.setTextColor(R.id.date3, textColorInt);
                            weatherView.setTextColor(R.id.temp3, textColorIntDeep);
                            weatherView.setImageViewBitmap(R.id.image3, iconWeather);
                            break;
                    }
                }
                // Clearing the container first leaves exactly one forecast row in it, whatever it
                // held before.
                views.removeAllViews(R.id.warpper);
                views.addView(R.id.warpper, weatherView);
                // A single push carries both the header and the nested forecast row.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else {
            RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
            bindContainerClick(context, appWidgetId, emptyViews, WidgetTimeTempActivity.class);
            appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is refreshed on its own from its own saved settings.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
    }
}
