/*
 * Home-screen widget for one city's air quality and current weather. An update loads the widget's
 * JSON configuration by id, takes the first configured token and asks the shared presenter for
 * that city's data. It fills the layout with the city name, AQI text, a weather-and-temperature
 * badge, the weather icon and up to six detail pairs spread over two rows. Missing configuration
 * or missing data both fall back to an empty layout whose tap opens the AQI settings activity, and
 * colours, background and opacity follow the stored widget style.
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
import com.calvotro.myweather.models.WidgetSingleAqiData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.WidgetSingleAqiActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class WidgetSingleAqi extends BaseWidgetProvider {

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
     * Rebuilds one widget by id. Only the first token counts; when there is none, null is passed
     * on, and the presenter's result decides between the empty and the full layout.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if(presenter == null){
            presenter = new Presenter(context);
        }
        final SharedPreferences settingsSP = SharedPreferenceHelper.getWidgetPreference(context);

        String stringInfo = settingsSP.getString(String.valueOf(appWidgetId), null);
        if (stringInfo != null) {
            WidgetInfo widgetInfo = JSON.parseObject(stringInfo, WidgetInfo.class);
            String token = null;
            // Guards against a null or empty token list. With no token, the located-city check
            // below cannot match, because equals(null) is false.
            if(widgetInfo.getTokens()!= null && widgetInfo.getTokens().size() != 0){
                token = widgetInfo.getTokens().get(0);
            }
            // A null result switches to the empty layout instead of the detail layout.
            WidgetSingleAqiData widgetSingleAqiData = presenter.getWidgetSingleAqiData(token);
            if(widgetSingleAqiData == null){
                RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
                bindContainerClick(context,appWidgetId,emptyViews, WidgetSingleAqiActivity.class);
                appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
            }else {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_aqi);

                //set action
                bindHeaderActions(context,appWidgetId,views,widgetInfo.getWidgetStyle().getWidgetColor(), WidgetSingleAqiActivity.class);
                // Unlike the list widget, the city token is passed as the extra_init_city_token
                // extra.
                bindOpenMainIntent(context,token,views,appWidgetId);

                int deepColorId ;
                // Non-white styles get light text and white gets dark text. Here the city name
                // uses the grey small tone while the AQI and badge use the deep tone, the reverse
                // of the list widget's row names.
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    deepColorId = R.color.widget_text_white;
                }else deepColorId = R.color.widget_text_black;
                int smallColorId ;
                if(widgetInfo.getWidgetStyle().getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE){
                    smallColorId = R.color.widget_text_gray_white;
                }else smallColorId = R.color.widget_text_gray_black;
                int smallColor = context.getResources().getColor(smallColorId);
                int deepColor = context.getResources().getColor(deepColorId);

                LocationInfo locatedInfo = presenter.getLocatedInfo();

                // equals is called on the located token, so a null token fails the match and the
                // data's own name is shown.
                if(locatedInfo != null && locatedInfo.getToken() != null && locatedInfo.getToken().equals(token) ){
                    if(FormateHelper.isLanguageZh(context))
                        views.setTextViewText(R.id.text_city, locatedInfo.getName());
                    else views.setTextViewText(R.id.text_city, locatedInfo.getNameEn());
                }else views.setTextViewText(R.id.text_city, widgetSingleAqiData.getName());

                views.setTextViewText(R.id.text_aqi, widgetSingleAqiData.getAqiString());
                // The weather text and temperature text are joined with no separator between them.
                views.setTextViewText(R.id.text_badge, widgetSingleAqiData.getWeatherString() + widgetSingleAqiData.getTempString());

                views.setTextColor(R.id.text_city, smallColor);
                views.setTextColor(R.id.text_aqi, deepColor);
                views.setTextColor(R.id.text_badge, deepColor);
                views.setTextColor(R.id.text_update, smallColor);

                // Blocks until the icon is loaded or fails, and the result goes straight into the
                // view.
                Bitmap iconBitmap = ImageLoader.getInstance().loadImageSync(widgetSingleAqiData.getWeatherImageUrl());
                views.setImageViewBitmap(R.id.icon_weather, iconBitmap);
                views.setImageViewResource(R.id.background_image,widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ?R.drawable.widget_bg_white:R.drawable.widget_bg_black);
                // The percentage is scaled to 0–255 with integer division: 80 gives 80*255/100 =
                // 204.
                views.setInt(R.id.background_image, "setAlpha", widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);
                views.setViewVisibility(R.id.setting_container,widgetInfo.getWidgetStyle().getHideSetting()? View.GONE:View.VISIBLE);
                // Detail pairs, with the key as title and the value as info, are placed in the
                // map's iteration order.
                Map<String,String> tableMap = widgetSingleAqiData.getTableMap();
                if(tableMap != null){
                    // Two copies of the same three-slot layout: entries 0–2 fill the first copy
                    // and entries 3–5 fill the second.
                    RemoteViews itemView1 = new RemoteViews(context.getPackageName(), R.layout.widget_detail_warpper);
                    RemoteViews itemView2 = new RemoteViews(context.getPackageName(), R.layout.widget_detail_warpper);
                    int i = 0;
                    // Entries past the sixth match no case and are dropped. With fewer than six
                    // entries, the unused slots keep whatever the layout shows by default.
                    for(Map.Entry<String,String> entry: tableMap.entrySet()){
                        switch (i){
                            case 0:
                                itemView1.setTextViewText(R.id.title1, entry.getKey());
                                itemView1.setTextViewText(R.id.info1, entry.getValue());
                                itemView1.setTextColor(R.id.title1, smallColor);
                                itemView1.setTextColor(R.id.info1, deepColor);
                                break;
                            case 1:
                                itemView1.setTextViewText(R.id.title2, entry.getKey());
                                itemView1.setTextViewText(R.id.info2, entry.getValue());
                                itemView1.setTextColor(R.id.title2, smallColor);
                                itemView1.setTextColor(R.id.info2, deepColor);
                                break;
                            case 2:
                                itemView1.setTextViewText(R.id.title3, entry.getKey());
                                itemView1.setTextViewText(R.id.info3, entry.getValue());
                                itemView1.setTextColor(R.id.title3, smallColor);
                                itemView1.setTextColor(R.id.info3, deepColor);
                                break;
                            case 3:
                                itemView2.setTextViewText(R.id.title1, entry.getKey());
                                itemView2.setTextViewText(R.id.info1, entry.getValue());
                                itemView2.setTextColor(R.id.title1, smallColor);
                                itemView2.setTextColor(R.id.info1, deepColor);
                                break;
                            case 4:
                                itemView2.setTextViewText(R.id.title2, entry.getKey());
                                itemView2.setTextViewText(R.id.info2, entry.getValue());
                                itemView2.setTextColor(R.id.title2, smallColor);
                                itemView2.setTextColor(R.id.info2, deepColor);
                                break;
                            case 5:
                                itemView2.setTextViewText(R.id.title3, entry.getKey());
                                itemView2.setTextViewText(R.id.info3, entry.getValue());
                                itemView2.setTextColor(R.id.title3, smallColor);
                                itemView2.setTextColor(R.id.info3, deepColor);
                                break;
                        }
                        // Incremented for every entry, so an entry's position in the iteration
                        // alone decides its slot.
                        i++;
                    }
                    // Both wrappers are emptied before adding, so each one ends up holding exactly
                    // the one row built above.
                    views.removeAllViews(R.id.warpper);
                    views.removeAllViews(R.id.warpper2);
                    views.addView(R.id.warpper, itemView1);
                    views.addView(R.id.warpper2, itemView2);
                }else {
                    // With no table, both detail areas are left empty.
                    views.removeAllViews(R.id.warpper);
                    views.removeAllViews(R.id.warpper2);
                }

                // One push carries the texts, colours, icon, click handlers and detail rows
                // together.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }else {
            RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.widget_empty_view);
            bindContainerClick(context,appWidgetId,emptyViews, WidgetSingleAqiActivity.class);
            appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
        }
    }
}
