/*
 * Gives a warm look on top of ClassicStyleSetter. It overrides text color and size for three type
 * codes, builds asset paths for small and HD weather icons, and maps background type codes to warm
 * drawables or colors. It also returns the default typeface in place of the classic and Glober
 * faces. Each override handles its own codes and hands the rest to the parent, so codes not listed
 * here keep the classic behavior.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.calvotro.myweather.R;

/**
 * Warm Style
 */
public class WarmStyleSetter extends ClassicStyleSetter {

    public WarmStyleSetter(Context context) {
        super(context);
    }

    /**
     * title font(34), normal font(27), light font(24)
     */
    @Override
    public void setTextStyle(TextView view, int type) {
        // The parent's styling is applied first and stays for unmatched types. Types 48, 2 and 1
        // then get their color and their size in scaled pixels from this switch.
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
        // Code 201 has no small icon and returns null, which callers must check.
        if (weatherCode == 201) {
            url = null;
        } else if (weatherCode >= 341 && weatherCode <= 346) {
            // codes 341..346 are AQI levels
            int aqiLevel = weatherCode - 341;
            // Example: code 346 gives level 5, so the path is the classic detail_icon folder plus
            // the inherited name for level 5.
            url = "assets://style_classic/detail_icon/" + getAqiImageNameByLevel(aqiLevel);
        } else {
            // Default folder with the warm file-name prefix. Codes 210 through 332 use the classic
            // small icon folder instead, which adds no prefix.
            String folder = "assets://style_warm/weather_icon_small/warm_ico_";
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
        // The HD icon always comes from the warm HD folder, with no special case for 201 or the
        // 341 to 346 range.
        String folder = "assets://style_warm/weather_icon_hd/warm_ico_hd_";
        return folder + getWeatherImageNameByCode(weatherCode, isNight);
    }

    @Override
    public void setViewBackground(View view, int type) {
        // Types 0 to 6, 8 and 9 get warm resources. Type 7 and any other value fall through to the
        // parent's mapping in the default branch.
        switch (type) {
            case 0:
                view.setBackgroundResource(R.drawable.warm_bg);
                break;
            case 1:
                view.setBackgroundResource(R.color.control_background_classic);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.warm_bg_tab_corner);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.warm_bg_top_corner);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.warm_bg_toolbar_corner);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.warm_bg_toolbar_high);
                break;
            case 6:
                // Type 6 sets a resolved color value, not a resource id, so the background becomes
                // a plain color.
                view.setBackgroundColor(applicationContext.getResources().getColor(R.color.classic_text_gray0));
                break;
            case 8:
                view.setBackgroundResource(R.drawable.warm_bg_pinned_first);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.warm_bg_pinned);
                break;
            default:
                super.setViewBackground(view, type);
                break;
        }
    }

    @Override
    protected Typeface getClassicTypeface() {
        // Both typeface getters return the parent's defaultTypeface, so any parent code asking for
        // the classic or Glober face gets that one face in this style.
        return defaultTypeface;
    }

    @Override
    protected Typeface getGloberTypeface() {
        return defaultTypeface;
    }
}
