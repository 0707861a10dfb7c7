/*
 * Aqua variant of the classic style, reusing ClassicStyleSetter and changing only fonts, three
 * text types and the weather icon lookups. Both typeface hooks return defaultTypeface, so the
 * inherited alternative faces are not used. Small icons come from the aqua asset folder, except
 * air-quality and index codes, which reuse classic assets. HD icons always come from the aqua
 * folder.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.calvotro.myweather.R;

/**
 * 水族风格设置
 */
public class AquaStyleSetter extends ClassicStyleSetter {
    public AquaStyleSetter(Context context) {
        super(context);
    }

    @Override
    protected Typeface getClassicTypeface() {
        return defaultTypeface;
    }

    @Override
    protected Typeface getGloberTypeface() {
        return defaultTypeface;
    }


    @Override
    public void setTextStyle(TextView textView, int type) {
        // super runs first so the color and size set below win for types 48, 2 and 1, while all
        // other types keep the classic styling. Sizes are in sp, the unit setTextSize(float) uses.
        super.setTextStyle(textView, type);
        if (type == 48) {
            textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
            textView.setTextSize(34);
        }
        else if(type == 2) {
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
        // Code 201 produces no image URL.
        if (code == 201) {
            url = null;
        }else if(code >= 341 && code <= 346){
            int level = code - 341;
            url = "assets://style_classic/detail_icon/" + getAqiImageNameByLevel(level);
        }
        else {
            url = "assets://style_aqua/weather_icon_small/Aqua_ico_";
            // Codes 210 to 332 discard the aqua prefix just set and use the inherited name lookup
            // with the classic small-icon folder. The aqua name table has no entries in that range
            // and would return unknown.png for them.
            if(code >= 210  && code <= 332){
                url = "assets://style_classic/weather_icon_small/" + super.getWeatherImageNameByCode(code, isNight);
            } else {
                url += getWeatherImageNameByCode(code, isNight);
            }
        }
        return url;
    }

    @Override
    public String getWeatherHdImageUrlByCode(int code, boolean isNight) {
        // Every code goes through the aqua name table, so index codes such as 214 resolve to
        // unknown.png here.
        String url = "assets://style_aqua/weather_icon_hd/aqua_ico_hd_";
        url += getWeatherImageNameByCode(code, isNight);
        return url;
    }

    @Override
    public String getWeatherImageNameByCode(int code, boolean isNight) {
        String image;
        switch (code) {
            case 0:
                image = "unknown.png";
                break;
            case 1:
                image = isNight ? "sunny_night.png" : "sunny.png";
                break;
            case 2:
                image = "cloudy.png";
                break;
            case 3:
                image = "partly_cloudy.png";
                break;
            case 4:
                image = "cloudy.png";
                break;
            case 5:
                image = "overcast.png";
                break;
            case 6:
                image = "rain.png";
                break;
            case 7:
                image = "thundershower.png";
                break;
            case 8:
                image = "lightrain.png";
                break;
            case 9:
                image = "moderaterain.png";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                image = "heavyrain.png";
                break;
            case 15:
                image = "thundershower.png";
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                image = "snow.png";
                break;
            case 20:
                image = "sleet.png";
                break;
            case 21:
                image = "rain.png";
                break;
            case 22:
                image = "dust.png";
                break;
            case 23:
                image = "dust.png";
                break;
            case 24:
                image = "dust.png";
                break;
            case 25:
                image = "dust.png";
                break;
            case 26:
                image = "foggy.png";
                break;
            case 27:
                image = "foggy.png";
                break;
            case 28:
            case 29:
                image = "windy.png";
                break;
            case 30:
            case 31:
            case 32:
                image = "tornado.png";
                break;
            case 100:
                image = "warning.png";
                break;
            case 101:
            case 102:
                image = "sunset.png";
                break;
            case 200:
                image = "dot.png";
                break;
            case 201:
                image = null;
                break;
            case 202:
                image = "download.png";
                break;
            case 203:
                image = "time.png";
                break;
            default:
                image = "unknown.png";
                break;

        }
        return image;
    }
}
