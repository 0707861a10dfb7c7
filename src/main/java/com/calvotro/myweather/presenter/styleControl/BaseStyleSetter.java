/*
 * Shared lookup tables for style setters that turn weather, detail, air-quality and index codes
 * into asset file names, notification drawables and asset URLs. The name methods return a bare
 * file name, and the URL methods prefix it with an asset folder. Because
 * getDefaultSmallImageUrlByCode calls the overridable getWeatherImageNameByCode, a subclass table
 * changes the default small icons. Through that method it also changes the non-AQI notification
 * URLs. The class also builds single-color ColorStateLists.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

import com.calvotro.myweather.R;

public class BaseStyleSetter {

    protected Typeface primaryTypeface;
    protected Typeface secondaryTypeface;

    /**
     * A single entry with an empty state set matches every view state, so the color applies
     * whether pressed, focused or disabled. For example, 0xFF000000 gives black in all states.
     */
    public ColorStateList getSingleColorColorStateList(int color) {
        int[][] states = new int[1][];
        int[] colors = new int[1];
        colors[0] = color;
        states[0] = new int[0];
        return new ColorStateList(states, colors);
    }

    /**
     * Maps detail ids to small icon file names. Ids not listed, such as 2, 5, 12 to 17 or 218,
     * return null rather than a fallback name.
     */
    public String getDetailImageNameById(int id) {
        String image = null;
        switch (id) {
            case 1:
                image = "ico_pop.png";
                break;
            case 3:
                image = "ico_visibility.png";
                break;
            case 4:
                image = "ico_feelslike.png";
                break;
            case 6:
                image = "ico_uv.png";
                break;
            // Ids 7 to 11 select ico_humidity_1 to ico_humidity_5 in order.
            case 7:
                image = "ico_humidity_1.png";
                break;
            case 8:
                image = "ico_humidity_2.png";
                break;
            case 9:
                image = "ico_humidity_3.png";
                break;
            case 10:
                image = "ico_humidity_4.png";
                break;
            case 11:
                image = "ico_humidity_5.png";
                break;
            // Ids 18 to 25 step through eight compass icons, from South through West, North and
            // East back to SouthEast.
            case 18:
                image = "ico_South.png";
                break;
            case 19:
                image = "ico_SouthWest.png";
                break;
            case 20:
                image = "ico_West.png";
                break;
            case 21:
                image = "ico_NorthWest.png";
                break;
            case 22:
                image = "ico_North.png";
                break;
            case 23:
                image = "ico_NorthEast.png";
                break;
            case 24:
                image = "ico_East.png";
                break;
            case 25:
                image = "ico_SouthEast.png";
                break;
            case 26:
                image = "ico_location.png";
                break;
            case 27:
                image = "ico_share_toolbar.png";
                break;
            case 212:
                image = "ico_carnumber_small.png";
                break;
            case 214:
                image = "ico_uvindex_small.png";
                break;
            case 215:
                image = "ico_sportindex_small.png";
                break;
            case 217:
                image = "ico_ColdIndex_small.png";
                break;
            case 219:
                image = "ico_fishingindex_small.png";
                break;
            case 220:
                image = "ico_calendar_small.png";
                break;
            // Ids 301 and 302 share the first clothing icon and 306 and 307 share the last, so
            // seven ids map to five images.
            case 301:
            case 302:
                image = "classic_ico_index_clothes_0_mini.png";
                break;
            case 303:
                image = "classic_ico_index_clothes_1_mini.png";
                break;
            case 304:
                image = "classic_ico_index_clothes_2_mini.png";
                break;
            case 305:
                image = "classic_ico_index_clothes_3_mini.png";
                break;
            case 306:
            case 307:
                image = "classic_ico_index_clothes_4_mini.png";
                break;
            // Same files as getAqiImageNameByLevel, offset by 341: id 341 matches level 0, and 346
            // matches level 5.
            case 341:
                image = "ico_aqi_0.png";
                break;
            case 342:
                image = "ico_aqi_1.png";
                break;
            case 343:
                image = "ico_aqi_2.png";
                break;
            case 344:
                image = "ico_aqi_3.png";
                break;
            case 345:
                image = "ico_aqi_4.png";
                break;
            case 346:
                image = "ico_aqi_5.png";
                break;
            default:
                break;
        }
        return image;
    }

    /**
     * Accepts only levels 0 to 5, and any other level, including a negative one, returns null.
     */
    public String getAqiImageNameByLevel(int level) {
        String image = null;
        switch (level) {
            case 0:
                image = "ico_aqi_0.png";
                break;
            case 1:
                image = "ico_aqi_1.png";
                break;
            case 2:
                image = "ico_aqi_2.png";
                break;
            case 3:
                image = "ico_aqi_3.png";
                break;
            case 4:
                image = "ico_aqi_4.png";
                break;
            case 5:
                image = "ico_aqi_5.png";
                break;
            default:
                image = null;
                break;
        }
        return image;
    }


    /**
     * Main weather-code table. Only codes 1 and 3 have night images, code 201 gives null, and any
     * unlisted code gives unknown.png.
     */
    public String getWeatherImageNameByCode(int code, boolean isNight) {
        String image = null;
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
                // Code 3 has a night image in this table, while the aqua table overrides it with a
                // single image.
                image = isNight ? "partly_cloudy_night.png" : "partly_cloudy.png";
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
            // Codes 6, 8 to 14, 20 and 21 all reuse rain.png here, so this table does not
            // distinguish rain intensity.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                image = "rain.png";
                break;
            case 15:
                image = "thundershower_with_hail.png";
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                image = "snow.png";
                break;
            case 20:
                image = "rain.png";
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
            // Codes 210 to 220 give larger index icons whose names differ in case from the small
            // ones in getDetailImageNameById. For example, 212 gives ico_CarNumber.png here and
            // ico_carnumber_small.png there.
            case 210:
                image = "ico_life.png";
                break;
            case 212:
                image = "ico_CarNumber.png";
                break;
            case 214:
                image = "ico_uvIndex.png";
                break;
            case 215:
                image = "ico_SportIndex.png";
                break;
            case 217:
                image = "ico_ColdIndex.png";
                break;
            // Code 218 has an image here but none in the detail table, which returns null for it.
            case 218:
                image = "ico_WashingIndex.png";
                break;
            case 219:
                image = "ico_fishingIndex.png";
                break;
            case 220:
                image = "ico_calendar.png";
                break;
            case 301:
            case 302:
                image = "classic_ico_index_clothes_0.png";
                break;
            case 303:
                image = "classic_ico_index_clothes_1.png";
                break;
            case 304:
                image = "classic_ico_index_clothes_2.png";
                break;
            case 305:
                image = "classic_ico_index_clothes_3.png";
                break;
            case 306:
            case 307:
                image = "classic_ico_index_clothes_4.png";
                break;

            default:
                image = "unknown.png";
                break;

        }
        return image;
    }

    /**
     * Starts from noti_unknown, so any code missing from the switch keeps that drawable. This
     * includes 0, 200 to 220 and 301 to 307.
     */
    public int getNotifiImageResByCode(int code, boolean isNight) {
        int res = 0;
        res = R.drawable.noti_unknown;
        switch (code) {
            case 1:
                res = isNight ? R.drawable.noti_sunny_nigh : R.drawable.noti_sunny;
                break;
            case 2:
                res = R.drawable.noti_cloudy;
                break;
            case 3:
                res = isNight ? R.drawable.noti_partly_cloudy_night : R.drawable.noti_partly_cloudy;
                break;
            case 4:
                res = R.drawable.noti_cloudy;
                break;
            case 5:
                res = R.drawable.noti_overcast;
                break;
            case 6:
                res = R.drawable.noti_rain;
                break;
            // Codes 20 and 21 share the rain drawable with 6 and 8 to 14, matching the name table.
            case 20:
            case 21:
                res = R.drawable.noti_rain;
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                res = R.drawable.noti_rain;
                break;
            case 7:
                res = R.drawable.noti_thundershower;
                break;
            case 15:
                res = R.drawable.noti_thundershower_with_hail;
                break;

            case 26:
            case 27:
                res = R.drawable.noti_foggy;
                break;

            case 28:
            case 29:
                res = R.drawable.noti_windy;
                break;

            case 30:
            case 31:
            case 32:
                res = R.drawable.noti_tornado;
                break;

            case 16:
            case 17:
            case 18:
            case 19:

                res = R.drawable.noti_snow;
                break;

            case 22:
            case 23:
            case 24:
            case 25:
                res = R.drawable.noti_dust;
                break;

            case 100:
                res = R.drawable.noti_warn;
                break;

            case 101:
            case 102:
                res = R.drawable.noti_sunset;
                break;

            // All six AQI codes share one notification drawable, unlike the level-specific images
            // elsewhere.
            case 341:
            case 342:
            case 343:
            case 344:
            case 345:
            case 346:
                res = R.drawable.noti_aqi;
                break;

        }


        return res;
    }

    public String getDefaultSmallImageUrlByCode(int code, boolean isNight) {
        String url = null;
        if (code == 201) {
            url = null;
        } else {
            url = "assets://style_classic/weather_icon_small/classic_ico_" + getWeatherImageNameByCode(code, isNight);
        }
        return url;
    }

    public String getNotificationSmallImageUrlByCode(int code, boolean isNight) {
        String url;
        if (code == 201) {
            url = null;
        }else if(code >= 341 && code <= 346){
            int level = code - 341;
            url = "assets://push_ico/" + getAqiImageNameByLevel(level);
        }
        else {
            url = getDefaultSmallImageUrlByCode(code, isNight);
        }
        return url;
    }
}
