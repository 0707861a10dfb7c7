/*
 * Renders a week-forecast widget with one row per forecast day and a bitmap chart of daily highs
 * and lows. updateAppWidget loads the JSON WidgetInfo saved under the widget id, takes its first
 * location token and asks the shared Presenter for WidgetSingleTempData. Missing settings or data
 * yield the empty layout, which opens WidgetSingleWeekActivity. With data, it builds a list-item
 * RemoteViews for each icon entry and collects the Celsius values into two LineSets while tracking
 * their extremes. It then draws the chart onto an off-screen Canvas and sets the name, colours and
 * background before publishing. onUpdate and onAppWidgetOptionsChanged both lead into that method.
 */
package com.calvotro.myweather.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.calvotro.myweather.ui.activity.WidgetSingleWeekActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Like the other widget providers, it relies on the static presenter field inherited from
 * BaseWidgetProvider. All of them share one Presenter once any of them has created it.
 */
public class WidgetSingleWeek extends BaseWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each id in the broadcast is redrawn independently by the same static method.
        final int N = appWidgetIds.length;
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
     * A resize or other option change triggers a full rebuild of the rows and the chart. The chart
     * bitmap size still comes from fixed dimension resources, not from newOptions.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
                newOptions);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    public static void updateAppWidget(Context context, AppWidgetManager manager,
                                       int appWidgetId) {

        if (presenter == null) {
            presenter = new Presenter(context);
        }
        SharedPreferences preferences = SharedPreferenceHelper.getWidgetPreference(context);
        // A widget with no saved settings has no entry under its id string. widgetInfoS is then
        // null, and the else branch at the end shows the empty layout.
        String widgetInfoS = preferences.getString(String.valueOf(appWidgetId), null);

        if (widgetInfoS != null) {
            WidgetInfo widgetInfo = JSON.parseObject(widgetInfoS, WidgetInfo.class);
            String token = null;
            // Only the first token counts. A null or empty list leaves token null, and the
            // presenter's result for it decides which layout is shown.
            if (!(widgetInfo.getTokens() == null || widgetInfo.getTokens().size() == 0)) {
                token = widgetInfo.getTokens().get(0);
            }
            WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);
            if (data == null) {
                //空模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_empty_view);
                // Tapping the empty layout opens WidgetSingleWeekActivity for this id.
                bindContainerClick(context, appWidgetId, views, WidgetSingleWeekActivity.class);
                manager.updateAppWidget(appWidgetId, views);
            } else {
                //真实数据模板
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_single_week);
                bindHeaderActions(context, appWidgetId, views, widgetInfo.getWidgetStyle().getWidgetColor(),
                        WidgetSingleWeekActivity.class);

                // The layout may already hold children in container. Removing them first leaves
                // exactly one row per forecast day after the loop.
                views.removeAllViews(R.id.container);

                //设置city首页跳转
                bindOpenMainIntent(context, token, views, appWidgetId);

                //加载摄氏词条
                boolean useCelsius = SharedPreferenceHelper.isCelsius(context);
                // Any non-white style counts as a dark backdrop, so the text is light; white gets
                // dark text. colorHard is used for the main figures and colorSoft for the
                // secondary ones.
                int colorId, colorIdSoft;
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

                //填充未来每天
                LineSet setH = new LineSet();
                LineSet setL = new LineSet();
                // Both bounds start at 0, so the chart range always includes zero: highs all below
                // 0 still give a top of 0, and lows all above 0 still give a bottom of 0.
                int highestTempMax = 0, lowestTempMin = 0;

                // The length of the icons array sets the number of days. The temperature and week
                // arrays are read with the same index and must be at least as long, or an
                // ArrayIndexOutOfBoundsException stops the update.
                for (int i = 0; i < data.getIcons().length; i++) {
                    RemoteViews templateListItem = new RemoteViews(context.getPackageName(),
                            R.layout.widget_list_item);

                    String iconUrl = data.getIcons()[i];
                    // loadImageSync blocks until Universal Image Loader returns each day's bitmap,
                    // so the update waits once per row.
                    Bitmap itemIcon = ImageLoader.getInstance()
                            .loadImageSync(iconUrl);
                    String itemHighTemp, itemLowTemp;
                    // The unit setting changes only the text in the rows.
                    if (useCelsius) {
                        itemHighTemp = data.getTempHighC()[i] + "°";
                        itemLowTemp = data.getTempLowC()[i] + "°";
                    } else {
                        itemHighTemp = data.getTempHighF()[i] + "°";
                        itemLowTemp = data.getTempLowF()[i] + "°";
                    }
                    String itemDate = data.getWeekString()[i];

                    //View操作
                    templateListItem.setImageViewBitmap(R.id.icon_weather, itemIcon);
                    templateListItem.setTextViewText(R.id.text_temp_h, itemHighTemp);
                    templateListItem.setTextViewText(R.id.text_temp_l, itemLowTemp);
                    // In this row layout, the text_city view holds the day label, not a city name.
                    templateListItem.setTextViewText(R.id.text_city, itemDate);

                    templateListItem.setTextColor(R.id.text_temp_h,colorHard);
                    templateListItem.setTextColor(R.id.text_temp_l,colorSoft);
                    templateListItem.setTextColor(R.id.text_city,colorHard);

                    views.addView(R.id.container, templateListItem);

                    //画图表
                    setH.addPoint("",data.getTempHighC()[i]);
                    setL.addPoint("",data.getTempLowC()[i]);
                    // For example, highs of 4, 7 and 5 raise highestTempMax to 7, and lows of -2,
                    // 1 and 0 drop lowestTempMin to -2.
                    if(highestTempMax < data.getTempHighC()[i])highestTempMax=data.getTempHighC()[i];
                    if(lowestTempMin > data.getTempLowC()[i])lowestTempMin=data.getTempLowC()[i];
                }

                views.setTextColor(R.id.text_update, colorSoft);

                //绘制图表

                int width = context.getResources().getDimensionPixelSize(R.dimen.widget_week_width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.widget_week_image_height);
                // The high line is white. Both sets share the same thickness, smoothing and dot
                // sizes, converted from dp, and differ only in their colours.
                setH.setColor(Color.WHITE);
                setH.setThickness(ViewHelper.dp2px(2.0f));
                setH.setSmooth(true);
                setH.setDotsRadius(ViewHelper.dp2px(2.5f));
                setH.setDotsStrokeThickness(ViewHelper.dp2px(1.5f));

                setL.setColor(context.getResources().getColor(R.color.widget_chart_dot_stroke));
                setL.setThickness(ViewHelper.dp2px(2.0f));
                setL.setSmooth(true);
                setL.setDotsRadius(ViewHelper.dp2px(2.5f));
                setL.setDotsStrokeThickness(ViewHelper.dp2px(1.5f));

                int fillTopColor,fillBottomColor;
                fillTopColor = context.getResources().getColor(R.color.classic_chart_fill_high_top);
                fillBottomColor = context.getResources().getColor(R.color.classic_chart_fill_high_bottom);
                // Stops at 0 and 1 run each fill from its top colour to its bottom colour. Highs
                // and lows each get their own pair of colours.
                int colors[] = new int[]{fillTopColor, fillBottomColor};
                float positions[] = new float[]{
                        0.0f, 1.0f
                };
                int fillTopColorL, fillBottomColorL;
                fillTopColorL = context.getResources().getColor(R.color.classic_chart_fill_low_top);
                fillBottomColorL = context.getResources().getColor(R.color.classic_chart_fill_low_bottom);
                int colorsL[] = new int[]{fillTopColorL, fillBottomColorL};
                float positionsL[] = new float[]{
                        0.0f, 1.0f
                };
                setH.setGradientFill(colors, positions);
                setL.setGradientFill(colorsL, positionsL);

                int dotsColor = context.getResources().getColor(R.color.classic_chart_dot_high);
                int dotsStrokeColor = context.getResources().getColor(R.color.classic_overview_stroke);

                setH.setDotsColor(dotsColor);
                setH.setDotsStrokeColor(dotsStrokeColor);

                // The same two variables are reloaded for the low set after being applied to the
                // high set. The stroke colour comes from the same resource for both sets.
                dotsColor = context.getResources().getColor(R.color.classic_chart_dot_low);
                dotsStrokeColor = context.getResources().getColor(R.color.classic_overview_stroke);

                setL.setDotsColor(dotsColor);
                setL.setDotsStrokeColor(dotsStrokeColor);
                // ARGB_8888 keeps an alpha channel, and the CLEAR fill makes every pixel
                // transparent, so only the drawn lines and fills cover the background image
                // underneath.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // The extremes from the loop go to drawSmoothChart together with both sets, and
                // the finished bitmap is then sent as the chart image.
                LineChartView.drawSmoothChart(canvas, setH, setL, highestTempMax, lowestTempMin);
                views.setImageViewBitmap(R.id.image_chart,bitmap);

                LocationInfo locationInfo = presenter.getLocatedInfo();
                // When this widget's token equals the located place's token, that place's Chinese
                // or English name is used according to the device language. Otherwise the name
                // from the weather data is shown.
                if(locationInfo!=null && locationInfo.getToken()!=null && locationInfo.getToken().equals(token))
                {
                    if(FormateHelper.isLanguageZh(context)){
                        views.setTextViewText(R.id.text_city_name,locationInfo.getName());
                    }else {
                        views.setTextViewText(R.id.text_city_name,locationInfo.getNameEn());
                    }
                }else {
                    views.setTextViewText(R.id.text_city_name,data.getName());
                }

                // Only the city name is coloured here; each row's text got its colours in the loop
                // above.
                views.setTextColor(R.id.text_city_name,colorSoft);

                views.setImageViewResource(R.id.background_image,
                        widgetInfo.getWidgetStyle().getWidgetColor() == WidgetStyle.WIDGET_COLOR_WHITE ?
                                R.drawable.widget_bg_white:
                                R.drawable.widget_bg_black);
                // Percentage scaled to 0 to 255, e.g. 80 gives 204.
                views.setInt(R.id.background_image, "setAlpha",
                        widgetInfo.getWidgetStyle().getBackdroundAlpha() * 255 / 100);

                //隐藏调整按钮
                views.setViewVisibility(R.id.setting_container,
                        widgetInfo.getWidgetStyle().getHideSetting() ? View.GONE : View.VISIBLE);

                // This call publishes the rows, chart and styling together; nothing reaches the
                // home screen before it.
                manager.updateAppWidget(appWidgetId, views);
            }
        } else {
            //空模板
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_empty_view);
            // Without saved settings, tapping the empty layout opens WidgetSingleWeekActivity so
            // the user can set the widget up.
            bindContainerClick(context, appWidgetId, views, WidgetSingleWeekActivity.class);
            manager.updateAppWidget(appWidgetId, views);
        }
    }
}
