/*
 * Styles views for the Japan theme on top of ClassicStyleSetter. Text styling runs the parent
 * first and then replaces color and size for three types. Small icon URLs are chosen by weather
 * code from the parent, the classic folders or the Japan folder, and HD icons always come from the
 * Japan folder.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.widget.TextView;

import com.calvotro.myweather.R;

public class JapanStyleSetter extends ClassicStyleSetter {

    public JapanStyleSetter(Context applicationContext) {
        super(applicationContext);
    }
    @Override
    public void setTextStyle(TextView textView, int type) {
        super.setTextStyle(textView, type);

        // The parent has already styled the view, so for types 48, 2 and 1 only color and size
        // change and anything else the parent set stays. Every other type keeps the parent's
        // result unchanged.
        if (type == 48) {
            textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
            textView.setTextSize(34);
        }else if(type == 2){
            textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
            textView.setTextSize(27);
        }else if(type == 1){
            textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_brown2));
            textView.setTextSize(24);
        }
    }

    @Override
    public String getWeatherSmallImageUrlByCode(int code, boolean isNight) {
        String url;
        // 201 is tested before the 200–203 range, so it yields null rather than the parent's URL,
        // while 200, 202 and 203 use the parent. 341–346 become AQI levels 0–5 (344 gives level
        // 3), 210–332 use the classic small icons, and any other code uses the japan_ico_ prefix.
        if (code == 201){
            url = null;
        }else if (code >= 200 && code <= 203 ){
            url = super.getWeatherSmallImageUrlByCode(code, isNight);
        }else if(code >= 341 && code <= 346) {
            int level = code - 341;
            url = "assets://style_classic/detail_icon/"+getAqiImageNameByLevel(level);
        }else{
            String startUrl = (code >= 210 && code <= 332)  ?
                    "assets://style_classic/weather_icon_small/" :"assets://style_japan/weather_icon_small/japan_ico_";
            url = startUrl+ getWeatherImageNameByCode(code,isNight);

        }
        return url;
    }
    @Override
    public String getWeatherHdImageUrlByCode(int code, boolean isNight) {
        String startUrl = "assets://style_japan/weather_icon_hd/summer_ico_";
        return startUrl+ getWeatherImageNameByCode(code,isNight);
    }
}
