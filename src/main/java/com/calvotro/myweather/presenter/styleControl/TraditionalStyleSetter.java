/*
 * Restyles text and builds asset paths for weather icons in one display style, on top of
 * ClassicStyleSetter. Text styling runs the parent's styling first and then overrides color and
 * size for three type codes. Icon lookups join an assets folder prefix with an image name from
 * inherited helpers.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.widget.TextView;

import com.calvotro.myweather.R;

/**
 * Traditional Style
 */
public class TraditionalStyleSetter extends ClassicStyleSetter {

    public TraditionalStyleSetter(Context context) {
        super(context);
    }

    /**
     * title font(34), normal font(27), light font(24)
     */
    @Override
    public void setTextStyle(TextView view, int type) {
        // The parent runs first so its settings stay for any type not matched below. For types 48,
        // 2 and 1 the color and size set here replace whatever the parent chose.
        // setTextSize(float) takes scaled pixels.
        super.setTextStyle(view, type);
        switch (type) {
            case 48:
                view.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                view.setTextSize(34f);
                break;

            case 2:
                view.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                view.setTextSize(27f);
                break;

            case 1:
                view.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_brown2));
                view.setTextSize(24f);
                break;
        }
    }

    /**
     * @return weather image url from assets, null for code 201
     */
    @Override
    public String getWeatherSmallImageUrlByCode(int weatherCode, boolean isNight) {
        String url;
        // Code 201 yields no small icon, so callers must handle a null result.
        if (weatherCode == 201) {
            url = null;
        } else if (weatherCode >= 341 && weatherCode <= 346) {
            // codes 341..346 are AQI levels
            int aqiLevel = weatherCode - 341;
            // Example: code 343 gives level 2, so the path is the classic detail_icon folder plus
            // the name the inherited helper returns for level 2.
            url = "assets://style_classic/detail_icon/" + getAqiImageNameByLevel(aqiLevel);
        } else {
            // Every other code starts with this folder and file-name prefix. Codes 210 through 332
            // swap in the classic folder, which has no prefix, so code 250 resolves under
            // style_classic.
            String folder = "assets://style_traditional/weather_icon_small/traditional_ico_";
            // codes 210..332 use the classic icon set
            if (weatherCode >= 210 && weatherCode <= 332) {
                folder = "assets://style_classic/weather_icon_small/";
            }
            url = folder + getWeatherImageNameByCode(weatherCode, isNight);
        }
        return url;
    }

    /**
     * @return weather image url from assets
     */
    @Override
    public String getWeatherHdImageUrlByCode(int weatherCode, boolean isNight) {
        // Unlike the small icon, every code resolves in this style's HD folder with the same name
        // lookup, including 201 and 341 to 346.
        String folder = "assets://style_traditional/weather_icon_hd/traditional_ico_hd_";
        return folder + getWeatherImageNameByCode(weatherCode, isNight);
    }
}
