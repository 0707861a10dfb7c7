/*
 * Builds the preview for the single-city temperature widget with a short forecast, type code 4.
 * refreshPreview shows the first city's name, current temperature and weather, and an AQI badge
 * whose background follows the air level. It then builds a fresh three-day panel of date,
 * low-to-high range and icon, and swaps it into the wrapper.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.ui.widget.BaseWidgetProvider;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WidgetSingleTempActivity extends WidgetSettingActivity {


    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_single_temp, null);
        widgetType = 4;
    }

    @Override
    protected void refreshPreview(View preView, List<String> tokens) {
        WidgetSingleTempData data = presenter.getWidgetSingleTempData(tokens.get(0));
        // Null data leaves the previous preview untouched.
        if (data == null) return;

        TextView textCity = (TextView) preView.findViewById(R.id.text_city);
        TextView textWeather = (TextView) preView.findViewById(R.id.text_weather);
        TextView textBadge = (TextView) preView.findViewById(R.id.text_badge);
        ImageView imageWeather = (ImageView) preView.findViewById(R.id.icon_weather);
        FrameLayout warpper = (FrameLayout) preView.findViewById(R.id.warpper);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
        imageWeather.setImageBitmap(bitmap);

        textCity.setText(data.getName());
        // Temperature and weather text are joined with no separator.
        textWeather.setText(data.getTempString() + data.getWeatherString());
        textBadge.setText(data.getAqiString());
        textBadge.setBackgroundResource(BaseWidgetProvider.getBadgeBgId(data.getAirLevel()));

        View item = getLayoutInflater().inflate(R.layout.widget_weateher_warpper, null);
        String[] date = data.getWeekString();
        int[] th = data.getTempHighC();
        int[] tl = data.getTempLowC();
        int[] fh = data.getTempHighF();
        int[] fl = data.getTempLowF();
        String[] icons = data.getIcons();

        boolean isC = SharedPreferenceHelper.isCelsius(this);

        // Reads indices 0 to 2 of every forecast array, so each array must hold at least three
        // entries.
        for (int i = 0; i < 3; ++i) {
            String day;
            String temp;
            if (isC) {
                day = date[i];
                // Low comes first, then high, in the unit chosen in settings: a low of 12 and a
                // high of 20 give "12°-20°".
                temp = tl[i] + "°-" + th[i] + "°";
            } else {
                day = date[i];
                temp = fl[i] + "°-" + fh[i] + "°";
            }

            String icon = icons[i];

            // Each icon is loaded synchronously, blocking until it arrives or fails.
            Bitmap icon_bitmap = ImageLoader.getInstance().loadImageSync(icon);

            switch (i) {
                case 0:
                    ((TextView) item.findViewById(R.id.date1)).setText(day);
                    ((TextView) item.findViewById(R.id.temp1)).setText(temp);
                    ((ImageView) item.findViewById(R.id.image1)).setImageBitmap(icon_bitmap);
                    break;
                case 1:
                    ((TextView) item.findViewById(R.id.date2)).setText(day);
                    ((TextView) item.findViewById(R.id.temp2)).setText(temp);
                    ((ImageView) item.findViewById(R.id.image2)).setImageBitmap(icon_bitmap);
                    break;
                case 2:
                    ((TextView) item.findViewById(R.id.date3)).setText(day);
                    ((TextView) item.findViewById(R.id.temp3)).setText(temp);
                    ((ImageView) item.findViewById(R.id.image3)).setImageBitmap(icon_bitmap);
                    break;
            }
        }

        // The wrapper is cleared so each refresh replaces the old panel rather than adding
        // another.
        warpper.removeAllViews();
        warpper.addView(item);
    }
}
