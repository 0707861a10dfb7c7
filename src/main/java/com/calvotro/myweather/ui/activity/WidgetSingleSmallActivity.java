/*
 * Builds the preview for the small single-city widget, type code 2. refreshPreview shows the first
 * city's name, icon and one temperature line, whose form follows the mini temperature style stored
 * in the widget's settings. It also strips the card's background, shadow and rounded corners
 * around the preview.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.models.WidgetStyle;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WidgetSingleSmallActivity extends WidgetSettingActivity {

    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_single_small, null);
        widgetType = 2;
    }

    @Override
    protected void refreshPreview(View preView, List<String> tokens) {
        WidgetSingleTempData data = presenter.getWidgetSingleTempData(tokens.get(0));
        if (data == null) return;

        // Makes the surrounding card transparent, flat and square-cornered.
        mWidgetContainer.setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWidgetContainer.setCardElevation(0);
        mWidgetContainer.setMaxCardElevation(0);
        mWidgetContainer.setRadius(0);

        TextView textCity = (TextView) preView.findViewById(R.id.text_city);
        TextView textTemp = (TextView) preView.findViewById(R.id.text_temp);
        ImageView imageWeather = (ImageView) preView.findViewById(R.id.icon_weather);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
        imageWeather.setImageBitmap(bitmap);

        textCity.setText(data.getName());

        // Without saved settings or a style, the current temperature is shown.
        int miniTempStyle = WidgetStyle.WIDGET_TEMP_CURRENT;
        if (widgetInfo != null && widgetInfo.getWidgetStyle() != null) miniTempStyle = widgetInfo.getWidgetStyle().getMiniTempStyle();
        // A style value matching neither case leaves the temperature text as it was.
        switch (miniTempStyle) {
            case WidgetStyle.WIDGET_TEMP_CURRENT:
                textTemp.setText(data.getTempString());
                break;
            case WidgetStyle.WIDGET_TEMP_TODAY:
                boolean isC = SharedPreferenceHelper.isCelsius(this);
                // Index 0 of each forecast array supplies today's value.
                int ch = data.getTempHighC()[0];
                int cl = data.getTempLowC()[0];
                int fh = data.getTempHighF()[0];
                int fl = data.getTempLowF()[0];

                String temp;
                if (isC) {
                    // Low comes first, then high: a low of 18 and a high of 26 give "18°-26°".
                    temp = cl + "°-" + ch + "°";
                } else {
                    temp = fl + "°-" + fh + "°";
                }
                textTemp.setText(temp);
                break;
        }
    }
}
