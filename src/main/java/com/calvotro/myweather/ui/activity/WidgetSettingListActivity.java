/*
 * Builds the preview for the multi-city list widget, type code 5. refreshPreview fetches one data
 * entry per city token from the presenter and rebuilds the row of items from scratch. Each item
 * shows a city's name, icon, and high and low temperatures in the unit chosen in settings.
 */
package com.calvotro.myweather.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WidgetListData;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WidgetSettingListActivity extends WidgetSettingActivity {

    @Override
    protected void initPreview() {
        previewView = getLayoutInflater().inflate(R.layout.widget_list, null);
        widgetType = 5;
    }

    @Override
    protected void refreshPreview(View preView, List<String> tokens) {
        List<WidgetListData> weatherInfos = presenter.getWidgetListDatas(tokens);
        // Null or empty data leaves the previous preview untouched.
        if (weatherInfos == null || weatherInfos.size() == 0) return;
        boolean isCelsius = SharedPreferenceHelper.isCelsius(this);

        LinearLayout container = (LinearLayout) preView.findViewById(R.id.container);
        container.removeAllViews();

        for (int i = 0; i < weatherInfos.size(); ++i) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_list_item, null);

            WidgetListData weatherInfo = weatherInfos.get(i);
            String url = weatherInfos.get(i).getWeatherIconUrl();
            // loadImageSync blocks the calling thread until the icon is loaded or fails.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);

            String h, l;
            if (isCelsius) {
                // Appends a degree sign to the number, so a high of 25 shows as "25°".
                h = weatherInfo.getTempHighC() + "°";
                l = weatherInfo.getTempLowC() + "°";
            } else {
                h = weatherInfo.getTempHighF() + "°";
                l = weatherInfo.getTempLowF() + "°";
            }

            TextView textCity = (TextView) view.findViewById(R.id.text_city);
            TextView textTH = (TextView) view.findViewById(R.id.text_temp_h);
            TextView textTL = (TextView) view.findViewById(R.id.text_temp_l);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon_weather);

            textCity.setText(weatherInfo.getName());
            textTH.setText(h);
            textTL.setText(l);
            imageView.setImageBitmap(bitmap);

            // Width 0 with weight 1 splits the row evenly among the items, so three cities each
            // take a third of the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            container.addView(view, params);
        }
    }
}
