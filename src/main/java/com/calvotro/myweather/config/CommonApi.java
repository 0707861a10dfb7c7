package com.calvotro.myweather.config;

import android.content.Context;
import android.text.TextUtils;

import com.calvotro.myweather.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * URLs of the weather API, all built on the base URL held in the string resource api_base_url.
 */
public class CommonApi {

    /**
     * Every URL below appends its path straight to this value, so the resource must end with "/".
     */
    private static String getBaseUrl(Context context) {
        return context.getApplicationContext().getString(R.string.api_base_url);
    }

    private static String encode(String value) {
        try {
            // Spaces become "+" and commas "%2C", so a token cannot break the comma-separated
            // list.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Never reached on a conforming platform, since UTF-8 is always supported; the value
            // would go out unencoded.
            return value;
        }
    }

    /**
     * The same token list always gives the same URL, which also keys its stored stamp; the URL
     * ends with a query so callers can append more parameters with "&".
     */
    public static String getWeatherInfoApi(Context context, List<String> tokens) {
        List<String> encoded = new ArrayList<>();
        for (String token : tokens) {
            // Null tokens are dropped instead of becoming the text "null", e.g. ["a b", null, "c"]
            // gives "weather?tokens=a+b,c".
            if (token != null) {
                encoded.add(encode(token));
            }
        }
        return getBaseUrl(context) + "weather?tokens=" + TextUtils.join(",", encoded);
    }

    public static String getLocationNameApi(Context context) {
        return getBaseUrl(context) + "location";
    }

    /**
     * The query is expected URL-encoded already.
     */
    public static String getSearchLocationApi(Context context, String query) {
        return getBaseUrl(context) + "search?q=" + query;
    }

    public static String getImportantCityApi(Context context, String lat, String lng) {
        // A null coordinate leaves an empty parameter, e.g. both null give "cities?lat=&lng=".
        return getBaseUrl(context) + "cities?lat=" + (lat == null ? "" : encode(lat))
                + "&lng=" + (lng == null ? "" : encode(lng));
    }

    public static String getWeatherPushApi(Context context, String token) {
        // token must not be null here: URLEncoder.encode throws on a null string.
        return getBaseUrl(context) + "push?token=" + encode(token);
    }

    public static String getWeatherPushEmergencyApi(Context context, String token) {
        return getBaseUrl(context) + "push/emergency?token=" + encode(token);
    }

    public static String getFilterApi(Context context) {
        return getBaseUrl(context) + "filters";
    }

    public static String getHonoredApi(Context context) {
        return getBaseUrl(context) + "honored";
    }

    public static String getUpDateApi(Context context) {
        return getBaseUrl(context) + "update";
    }

    public static String getFeedBackApi(Context context, String token) {
        // Without a token the whole query is left off, giving just "feedback".
        return getBaseUrl(context) + "feedback" + (token == null ? "" : "?token=" + encode(token));
    }
}
