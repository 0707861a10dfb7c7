/*
 * Renders a home-screen weather widget for one place, showing current conditions, an air-quality
 * badge and a three-day forecast strip. For each widget id, updateAppWidget reads a JSON
 * WidgetInfo saved under that id in the widget preferences, takes its first location token and
 * asks the shared Presenter for a WidgetSingleTempData. When either the saved settings or the data
 * is missing, it pushes the empty layout, whose tap opens WidgetSingleTempActivity. Otherwise it
 * fills the full layout, colours the text and background from the saved WidgetStyle, and hands the
 * RemoteViews to the AppWidgetManager. onUpdate runs that method for each id it receives.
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
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.WidgetSingleTempActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * updateAppWidget is public and static, so code outside the broadcast callbacks can redraw one
 * instance by id. The presenter it uses is the static field inherited from BaseWidgetProvider, so
 * every provider subclass shares that single Presenter.
 */
public class WidgetSingleTemp extends BaseWidgetProvider {

    @Override
    public void onUpdate(Context context,AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The system may batch several instances of this widget into one broadcast. Each id is
        // redrawn on its own, and an empty array does nothing.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * This override leaves the presenter and the saved widget preferences untouched when the last
     * instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }

    public static void updateAppWidget(Context context, AppWidgetManager manager,
                                                int appWidgetId) {
        // Lazy creation: whichever provider runs first builds the Presenter from its Context, and
        // later calls from any provider reuse it.
        if(presenter == null){
            presenter = new Presenter(context);
        }
        SharedPreferences preferences = SharedPreferenceHelper.getWidgetPreference(context);
        // Settings are keyed by the widget id as text, so id 17 reads key "17". A widget with no
        // saved entry gets null, which selects the empty layout at the bottom of the method.
        String widgetInfoS = preferences.getString(String.valueOf(appWidgetId), null);

        if(widgetInfoS != null)
        {
            WidgetInfo widgetInfo = JSON.parseObject(widgetInfoS,WidgetInfo.class);
            String token = null;
            // Only the first saved token is used. With a null or empty list, token stays null and
            // is still passed to the presenter, whose answer decides between the empty and the
            // full layout.
            if(!(widgetInfo.getTokens() == null || widgetInfo.getTokens().size() == 0)){
                token = widgetInfo.getTokens().get(0);
            }
            WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);
            if(data == null)
            {
                //空模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_empty_view);
                // The empty layout carries only a container click, so tapping it opens
                // WidgetSingleTempActivity for this id.
                bindContainerClick(context,appWidgetId,views,WidgetSingleTempActivity.class);
                manager.updateAppWidget(appWidgetId, views);
            }
            else
            {
                //真实数据模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_single_temp);
                bindHeaderActions(context,appWidgetId,views,widgetInfo.getWidgetStyle().getWidgetColor(),
                        WidgetSingleTempActivity.class);

                //设置city首页跳转
                bindOpenMainIntent(context, token, views, appWidgetId);

                int colorId ,colorIdSoft;
                // Any style other than white counts as a dark backdrop and gets light text; the
                // white style gets dark text. colorId is the strong tone and colorIdSoft the muted
                // grey tone of the same pair.
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    colorId = R.color.widget_text_white;
                }else {
                    colorId = R.color.widget_text_black;
                }
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    colorIdSoft = R.color.widget_text_gray_white;
                }else {
                    colorIdSoft = R.color.widget_text_gray_black;
                }
                int colorSoft = context.getResources().getColor(colorIdSoft);
                int colorHard = context.getResources().getColor(colorId);

                //设置天气状况信息
                LocationInfo locationInfo = presenter.getLocatedInfo();
                // When the located place's token equals this widget's token, its Chinese or
                // English name is chosen from the device language. In every other case, including
                // a null locationInfo or token, the name carried in the weather data is shown.
                if(locationInfo!=null && locationInfo.getToken()!=null && locationInfo.getToken().equals(token))
                {
                    if(FormateHelper.isLanguageZh(context)){
                        views.setTextViewText(R.id.text_city,locationInfo.getName());
                    }else {
                        views.setTextViewText(R.id.text_city,locationInfo.getNameEn());
                    }
                }else {
                    views.setTextViewText(R.id.text_city,data.getName());
                }

                // The current temperature and the condition text share one line, joined by a
                // single space.
                views.setTextViewText(R.id.text_weather,
                        data.getTempString()+" "+data.getWeatherString());
                // A null AQI string hides the badge with GONE, so it takes no space. Otherwise the
                // badge background drawable is chosen by getBadgeBgId from the air level.
                if(data.getAqiString() != null){
                    views.setViewVisibility(R.id.text_badge,View.VISIBLE);
                    views.setTextViewText(R.id.text_badge,data.getAqiString());
                    int bgId = getBadgeBgId(data.getAirLevel());
                    views.setInt(R.id.text_badge,"setBackgroundResource",bgId);
                }else {
                    views.setViewVisibility(R.id.text_badge,View.GONE);
                }

                views.setTextColor(R.id.text_city, colorSoft);
                views.setTextColor(R.id.text_weather, colorHard);
                views.setTextColor(R.id.text_update, colorSoft);

                // loadImageSync blocks the calling thread until Universal Image Loader returns the
                // bitmap, and the forecast loop below does the same once per day.
                Bitmap icon = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
                views.setImageViewBitmap(R.id.icon_weather,icon);

                views.setImageViewResource(R.id.background_image,
                        widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE?
                                R.drawable.widget_bg_white:
                                R.drawable.widget_bg_black);
                // The stored alpha is read as a percentage: 100 gives 255 (opaque), 50 gives 127.
                views.setInt(R.id.background_image,"setAlpha",
                        widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);

                //隐藏调整按钮
                views.setViewVisibility(R.id.setting_container,
                        widgetInfo.getWidgetStyle().getHideSetting()?View.GONE:View.VISIBLE);

                //设置未来三天信息
                RemoteViews templateWarpper = new RemoteViews(
                        context.getPackageName(),
                        R.layout.widget_weateher_warpper
                );
                // The forecast arrays are parallel, indexed by day. Each must hold at least three
                // entries, or the loop below throws ArrayIndexOutOfBoundsException.
                String week[] = data.getWeekString();
                int highestTemp[] = data.getTempHighC();
                int highestTempF[] = data.getTempHighF();
                int lowestTemp[] = data.getTempLowC();
                int lowestTempF[] = data.getTempLowF();
                String images[] = data.getIcons();
                // The unit setting only picks which pair of temperature arrays is printed; the day
                // label is the same in both branches.
                boolean useCelsius = SharedPreferenceHelper.isCelsius(context);
                for(int i=0;i<3;i++){
                    String datestring,tempString;
                    if(useCelsius){
                        datestring = week[i];
                        // The low comes before the high, so a low of 12 and a high of 20 give
                        // "12°-20°".
                        tempString = lowestTemp[i] + "°-" +
                                highestTemp[i] + "°";
                    }else {
                        datestring = week[i];
                        tempString = lowestTempF[i] + "°-" +
                                highestTempF[i] + "°";
                    }
                    String iconString = images[i];
                    Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(iconString);
                    // Each day index maps to its fixed slot in the row layout: 0 fills date1,
                    // temp1 and image1, 1 fills the second set, and 2 fills the third.
                    switch (i){
                        case 0:
                            templateWarpper.setTextViewText(R.id.date1,datestring);
                            templateWarpper.setTextViewText(R.id.temp1,tempString);
                            templateWarpper.setTextColor(R.id.date1, colorSoft);
                            templateWarpper.setTextColor(R.id.temp1, colorHard);
                            templateWarpper.setImageViewBitmap(R.id.image1,iconBitmap);
                            break;
                        case 1:
                            templateWarpper.setTextViewText(R.id.date2,datestring);
                            templateWarpper.setTextViewText(R.id.temp2,tempString);
                            templateWarpper.setTextColor(R.id.date2, colorSoft);
                            templateWarpper.setTextColor(R.id.temp2, colorHard);
                            templateWarpper.setImageViewBitmap(R.id.image2,iconBitmap);
                            break;
                        case 2:
                            templateWarpper.setTextViewText(R.id.date3,datestring);
                            templateWarpper.setTextViewText(R.id.temp3,tempString);
                            templateWarpper.setTextColor(R.id.date3, colorSoft);
                            templateWarpper.setTextColor(R.id.temp3, colorHard);
                            templateWarpper.setImageViewBitmap(R.id.image3,iconBitmap);
                            break;

                    }

                }
                // Clearing first removes whatever the warpper container already holds in the
                // layout, so exactly one forecast row is shown after addView.
                views.removeAllViews(R.id.warpper);
                views.addView(R.id.warpper,templateWarpper);
                // Only this call publishes the built views; nothing set above reaches the home
                // screen until it runs.
                manager.updateAppWidget(appWidgetId, views);
            }
        }else {
            //空模板
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_empty_view);
            bindContainerClick(context,appWidgetId,views,WidgetSingleTempActivity.class);
            manager.updateAppWidget(appWidgetId, views);
        }
    }
}
