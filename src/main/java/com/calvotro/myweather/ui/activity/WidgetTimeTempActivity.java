/*
 * Fills the preview of a widget that combines a clock, the current weather and a three-day strip.
 * City, temperature with weather text, full AQI badge, icon, time and date go into fixed views,
 * and the three days are written into a freshly inflated horizontal layout that replaces the
 * wrapper's content. initPreview inflates the layout and sets widgetType 6, and refreshPreview
 * fills it from the first token's data.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.ui.widget.BaseWidgetProvider;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 自定义三栏天气桌面插件配置页面
 */
public class WidgetTimeTempActivity extends WidgetSettingActivity {
    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_time_temp, null);
        widgetType = 6;
    }

    @Override
    protected void refreshPreview(View previewView, List<String> tokens) {
        // When the presenter returns null, nothing is updated and the preview keeps its earlier
        // content.
        WidgetSingleTempData data = presenter.getWidgetSingleTempData(tokens.get(0));
        if (data != null) {
            TextView textCity = (TextView) previewView.findViewById(R.id.text_city);
            TextView textWeather = (TextView) previewView.findViewById(R.id.text_weather);
            TextView textBadge = (TextView) previewView.findViewById(R.id.text_badge);
            TextView textTime = (TextView) previewView.findViewById(R.id.text_time);
            TextView textDate = (TextView) previewView.findViewById(R.id.text_date);
            ImageView imageWeather = (ImageView) previewView.findViewById(R.id.icon_weather);
            FrameLayout warpper = (FrameLayout) previewView.findViewById(R.id.warpper);

            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
            imageWeather.setImageBitmap(bitmap);

            textCity.setText(data.getName());
            // The temperature and weather text are joined with no separator, just as the two
            // getters return them.
            textWeather.setText(data.getTempString() + data.getWeatherString());
            // Unlike the short badge elsewhere, this one shows the full AQI string on a background
            // chosen from the air level.
            textBadge.setText(data.getAqiString());
            textBadge.setBackgroundResource(BaseWidgetProvider.getBadgeBgId(data.getAirLevel()));

            Calendar calendar = Calendar.getInstance();
            // The 24-hour time and the MM.dd date are read once, at refresh time.
            String time = DateFormat.format("HH:mm", calendar.getTime()).toString();
            String date = DateFormat.format("MM.dd", calendar.getTime()).toString();
            date = date + " " + FormateHelper.getWeekString(this, calendar.get(Calendar.DAY_OF_WEEK));

            textTime.setText(time);
            textDate.setText(date);

            // A new strip is inflated on each refresh rather than reused, which is why the wrapper
            // is cleared before it is added.
            final View view = getLayoutInflater().inflate(R.layout.widget_weateher_warpper_horizontal, null);

            String[] wd = data.getWeekString();
            int[] tempMax = data.getTempHighC();
            int[] tempMin = data.getTempLowC();
            int[] tempMaxF = data.getTempHighF();
            int[] tempMinF = data.getTempLowF();
            String[] iconurl = data.getIcons();

            boolean isCelsius = SharedPreferenceHelper.isCelsius(WidgetTimeTempActivity.this);

            // The loop is fixed at three days, so the weekday, icon and four temperature arrays
            // each need at least three entries; a low of 12 and a high of 20 show as "12°-20°".
            for (int i = 0; i < 3; i++) {
                String week;
                String temp;

                if (isCelsius) {
                    week = wd[i];
                    temp = tempMin[i] + "°-" + tempMax[i] + "°";

                } else {
                    week = wd[i];
                    temp = tempMinF[i] + "°-" + tempMaxF[i] + "°";
                }

                String url = iconurl[i];
                // Each icon is loaded synchronously, so the three loads finish in turn before the
                // strip is attached.
                Bitmap iconWeather = ImageLoader.getInstance().loadImageSync(url);


                // Day index 0, 1 and 2 maps to the views ending in 1, 2 and 3; a fourth day would
                // need another case and matching views in the layout.
                switch (i) {
                    case 0:
                        ((TextView) view.findViewById(R.id.date1)).setText(week);
                        ((TextView) view.findViewById(R.id.temp1)).setText(temp);
                        ((ImageView) view.findViewById(R.id.image1)).setImageBitmap(iconWeather);
                        break;
                    case 1:
                        ((TextView) view.findViewById(R.id.date2)).setText(week);
                        ((TextView) view.findViewById(R.id.temp2)).setText(temp);
                        ((ImageView) view.findViewById(R.id.image2)).setImageBitmap(iconWeather);
                        break;
                    case 2:
                        ((TextView) view.findViewById(R.id.date3)).setText(week);
                        ((TextView) view.findViewById(R.id.temp3)).setText(temp);
                        ((ImageView) view.findViewById(R.id.image3)).setImageBitmap(iconWeather);
                        break;
                }
            }

            // Removing first keeps a single strip in the wrapper; without it each refresh would
            // stack another strip on top.
            warpper.removeAllViews();
            warpper.addView(view);
        }
    }

}
