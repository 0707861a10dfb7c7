/*
 * Builds the preview for the air-quality widget, type code 1. refreshPreview shows only the first
 * city token. It fills the name, AQI, weather-and-temperature badge and weather icon. It then lays
 * up to six detail entries from the data's table into two freshly inflated three-slot panels.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WidgetSingleAqiData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class WidgetSingleAqiActivity extends WidgetSettingActivity {

    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_single_aqi, null);
        widgetType = 1;
    }

    @Override
    protected void refreshPreview(View preView, List<String> tokens) {
        // Only the first token is read; the city-change listener never calls this with an empty
        // list.
        WidgetSingleAqiData data = presenter.getWidgetSingleAqiData(tokens.get(0));
        // Null data leaves the previous preview as it was.
        if (data == null) return;

        TextView textCity = (TextView) preView.findViewById(R.id.text_city);
        TextView textAQI = (TextView) preView.findViewById(R.id.text_aqi);
        TextView textBadge = (TextView) preView.findViewById(R.id.text_badge);
        ImageView imageWeather = (ImageView) preView.findViewById(R.id.icon_weather);
        FrameLayout warpper = (FrameLayout) preView.findViewById(R.id.warpper);
        FrameLayout warpper2 = (FrameLayout) preView.findViewById(R.id.warpper2);

        textCity.setText(data.getName());
        // A missing AQI string shows as "--".
        textAQI.setText(data.getAqiString() == null ? "--" : data.getAqiString());
        textBadge.setText(data.getWeatherString() + data.getTempString());

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getWeatherImageUrl());
        imageWeather.setImageBitmap(bitmap);

        // A null table keeps whatever detail panels are already shown.
        Map<String, String> table = data.getTableMap();
        if (table != null) {
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout item1 = (LinearLayout) inflater.inflate(R.layout.widget_detail_warpper, null);
            LinearLayout item2 = (LinearLayout) inflater.inflate(R.layout.widget_detail_warpper, null);
            int i = 0;
            // Entries fill slots in the map's iteration order: entries 0 to 2 go into the first
            // panel, 3 to 5 into the second, and any from the seventh on are dropped. With four
            // entries, the second panel gets one and its other two slots keep the layout's text.
            for (Map.Entry<String, String> entry : table.entrySet()) {
                switch (i) {
                    case 0:
                        ((TextView) item1.findViewById(R.id.title1)).setText(entry.getKey());
                        ((TextView) item1.findViewById(R.id.info1)).setText(entry.getValue());
                        break;
                    case 1:
                        ((TextView) item1.findViewById(R.id.title2)).setText(entry.getKey());
                        ((TextView) item1.findViewById(R.id.info2)).setText(entry.getValue());
                        break;
                    case 2:
                        ((TextView) item1.findViewById(R.id.title3)).setText(entry.getKey());
                        ((TextView) item1.findViewById(R.id.info3)).setText(entry.getValue());
                        break;
                    case 3:
                        ((TextView) item2.findViewById(R.id.title1)).setText(entry.getKey());
                        ((TextView) item2.findViewById(R.id.info1)).setText(entry.getValue());
                        break;
                    case 4:
                        ((TextView) item2.findViewById(R.id.title2)).setText(entry.getKey());
                        ((TextView) item2.findViewById(R.id.info2)).setText(entry.getValue());
                        break;
                    case 5:
                        ((TextView) item2.findViewById(R.id.title3)).setText(entry.getKey());
                        ((TextView) item2.findViewById(R.id.info3)).setText(entry.getValue());
                        break;
                    default:
                        break;
                }
                ++i;
            }
            // Old panels are removed first so repeated refreshes do not stack panels in the
            // wrappers.
            warpper.removeAllViews();
            warpper2.removeAllViews();
            warpper.addView(item1);
            warpper2.addView(item2);
        }
    }
}
