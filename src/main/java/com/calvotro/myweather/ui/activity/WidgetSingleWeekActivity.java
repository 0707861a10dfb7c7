/*
 * Fills the week widget preview for one city: a row of day items, each with weekday, high and low
 * temperature and icon, plus a bitmap with the highs and lows drawn as two smooth curves.
 * initPreview inflates the layout and sets widgetType, and refreshPreview then fills that layout
 * from the presenter's data for a token. The labels follow the unit setting, while the chart is
 * always plotted from the Celsius arrays.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Week weather widget config activity
 * 自定义周轨迹天气桌面插件配置页面
 */
public class WidgetSingleWeekActivity extends WidgetSettingActivity {
    /**
     * Picks the preview layout and sets widgetType 3, which tells this
     * page apart from the other widget setting pages.
     */
    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_single_week, null);
        widgetType = 3;
    }

    /**
     * Works in one pass: it sets the city name, rebuilds the day items while collecting chart
     * points and the Y range, then styles both line sets and renders them.
     */
    @Override
    protected void refreshPreview(final View previewView, List<String> tokens) {
        // Only the first token is read; when the presenter returns null nothing in the preview is
        // touched and it keeps what it showed before.
        WidgetSingleTempData data = presenter.getWidgetSingleTempData(tokens.get(0));
        if (data != null) {
            final TextView text_city_name = (TextView) previewView.findViewById(R.id.text_city_name);
            final ImageView image_chart = (ImageView) previewView.findViewById(R.id.image_chart);

            text_city_name.setText(data.getName());

            LineSet highSet = new LineSet();

            LineSet lowSet = new LineSet();
            int maxY = 0;
            int minY = 0;
            boolean isC = SharedPreferenceHelper.isCelsius(WidgetSingleWeekActivity.this);

            LinearLayout container = (LinearLayout) previewView.findViewById(R.id.container);
            // Clearing first means a repeated refresh replaces the day items instead of adding a
            // second set after the old ones.
            container.removeAllViews();

            // The icon array sets the number of days; the weekday and all four temperature arrays
            // are indexed with the same i, so each must be at least as long.
            for (int i = 0; i < data.getIcons().length; i++) {
                final LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_single_week_item, null);
                String iconUrl = data.getIcons()[i];

                // loadImageSync returns only once the image is loaded, so the icons are fetched
                // one after another on this thread.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
                String temp_h;
                String temp_l;

                if (isC) {
                    temp_h = data.getTempHighC()[i] + "°";
                    temp_l = data.getTempLowC()[i] + "°";
                } else {
                    temp_h = data.getTempHighF()[i] + "°";
                    temp_l = data.getTempLowF()[i] + "°";
                }
                String week = data.getWeekString()[i];

                TextView textWeek = (TextView) item.findViewById(R.id.text_week);
                TextView textTempH = (TextView) item.findViewById(R.id.text_temp_h);
                TextView textTempL = (TextView) item.findViewById(R.id.text_temp_l);
                ImageView iconWeather = (ImageView) item.findViewById(R.id.icon_weather);

                textWeek.setText(week);
                textTempH.setText(temp_h);
                textTempL.setText(temp_l);
                iconWeather.setImageBitmap(bitmap);


                // Points come from the Celsius arrays in both unit modes, so Fahrenheit changes
                // the labels but not the curves; the point labels are empty strings.
                highSet.addPoint("", data.getTempHighC()[i]);
                lowSet.addPoint("", data.getTempLowC()[i]);
                // The range starts at 0, so 0 always lies inside it: highs 5, 8, 3 give maxY 8,
                // and lows 4, 6, 2 leave minY at 0 rather than 2.
                maxY = maxY < data.getTempHighC()[i] ? data.getTempHighC()[i] : maxY;
                minY = minY > data.getTempLowC()[i] ? data.getTempLowC()[i] : minY;

                // Width 0 with weight 1 gives each day item an equal share of the container's
                // width, a quarter each for four days.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                container.addView(item, param);
            }

            final int width = getResources().getDimensionPixelSize(R.dimen.widget_week_width);
            final int height = getResources().getDimensionPixelSize(R.dimen.widget_week_image_height);

            highSet.setColor(Color.WHITE);
            highSet.setThickness(ViewHelper.dp2px(2f));
            highSet.setSmooth(true);
            highSet.setDotsRadius(ViewHelper.dp2px(3f));
            highSet.setDotsStrokeThickness(ViewHelper.dp2px(2f));


            lowSet.setColor(Color.WHITE);
            lowSet.setThickness(ViewHelper.dp2px(2f));
            lowSet.setSmooth(true);
            lowSet.setDotsRadius(ViewHelper.dp2px(3f));
            lowSet.setDotsStrokeThickness(ViewHelper.dp2px(2f));

            int[] highColors = new int[]{getResources().getColor(R.color.classic_chart_fill_high_top),
                    getResources().getColor(R.color.classic_chart_fill_high_bottom)};
            // Gradient stops sit at 0 and half the bitmap height; height / 2 is integer division,
            // so a height of 101 gives 50.
            float[] highPositions = new float[]{0f, height / 2};

            int[] lowColors = new int[]{getResources().getColor(R.color.classic_chart_fill_low_top),
                    getResources().getColor(R.color.classic_chart_fill_low_bottom)};
            float[] lowPositions = new float[]{0f, height / 2};

            highSet.setGradientFill(highColors, highPositions);
            lowSet.setGradientFill(lowColors, lowPositions);


            highSet.setDotsColor(getResources().getColor(R.color.classic_chart_dot_high));
            highSet.setDotsStrokeColor(getResources().getColor(R.color.classic_overview_stroke));
            lowSet.setDotsColor(getResources().getColor(R.color.classic_chart_dot_low));
            lowSet.setDotsStrokeColor(getResources().getColor(R.color.classic_overview_stroke));

            // The chart is drawn off screen into an ARGB_8888 bitmap sized from the dimension
            // resources, then handed to the ImageView as a plain image.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(b);

            LineChartView.drawSmoothChart(canvas, highSet, lowSet, maxY, minY);
            image_chart.setImageBitmap(b);
        }
    }
}
