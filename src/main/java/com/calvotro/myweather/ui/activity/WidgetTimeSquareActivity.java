/*
 * Fills the preview of a small square widget with the first token's city name, current
 * temperature, short air-quality badge, weather icon, the first low-high range and the current
 * time and date. initPreview inflates the square layout and sets widgetType 7, and refreshPreview
 * then fills it from the presenter's data.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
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
 * 自定义迷你天气桌面插件配置页面
 */
public class WidgetTimeSquareActivity extends WidgetSettingActivity {
    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_time_square, null);
        widgetType = 7;
    }

    @Override
    protected void refreshPreview(View previewView, List<String> tokens) {
        // A null result from the presenter skips the whole refresh, leaving the preview unchanged.
        WidgetSingleTempData data = presenter.getWidgetSingleTempData(tokens.get(0));
        if (data != null) {
            TextView textCity = (TextView) previewView.findViewById(R.id.text_city);
            TextView textTemp = (TextView) previewView.findViewById(R.id.text_temp);
            TextView textBadge = (TextView) previewView.findViewById(R.id.text_badge);
            TextView textTime = (TextView) previewView.findViewById(R.id.text_time);
            TextView textDate = (TextView) previewView.findViewById(R.id.text_date);
            TextView textRange = (TextView) previewView.findViewById(R.id.text_range);
            ImageView imageWeather = (ImageView) previewView.findViewById(R.id.icon_weather);

            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
            imageWeather.setImageBitmap(bitmap);

            textCity.setText(data.getName());
            textTemp.setText(data.getTempString());
            // The badge shows the short AQI text on a background resource picked from the air
            // level.
            textBadge.setText(data.getAqiShortString());
            textBadge.setBackgroundResource(BaseWidgetProvider.getBadgeBgId(data.getAirLevel()));

            Calendar calendar = Calendar.getInstance();
            // Time and date are taken once per refresh: HH:mm is 24-hour, so 9:05 pm becomes
            // 21:05, and the date is MM.dd.
            String time = DateFormat.format("HH:mm", calendar.getTime()).toString();
            String date = DateFormat.format("MM.dd", calendar.getTime()).toString();
            // The Calendar day number, 1 for Sunday up to 7 for Saturday, is turned into weekday
            // text and appended after a space.
            date = date + " " + FormateHelper.getWeekString(this, calendar.get(Calendar.DAY_OF_WEEK));

            textTime.setText(time);
            textDate.setText(date);

            int[] tempMax = data.getTempHighC();
            int[] tempMin = data.getTempLowC();
            int[] tempMaxF = data.getTempHighF();
            int[] tempMinF = data.getTempLowF();

            boolean isCelsius = SharedPreferenceHelper.isCelsius(getApplicationContext());
            // The unit setting picks the Celsius or Fahrenheit pair, always at index 0, so the
            // arrays must not be empty; a low of 54 and a high of 68 in Fahrenheit give "54°-68°".
            String range = isCelsius ? (tempMin[0] + "°-" + tempMax[0] + "°")
                    : (tempMinF[0] + "°-" + tempMaxF[0] + "°");

            textRange.setText(range);
        }
    }
}
