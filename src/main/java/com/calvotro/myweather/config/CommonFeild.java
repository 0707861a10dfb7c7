package com.calvotro.myweather.config;

import android.content.res.Resources;

import java.util.Locale;

public class CommonFeild {

    /**
     * App identifier for crash reports: HockeySDK accepts only 32 hex characters. This one is a
     * placeholder; no crash server is registered for it.
     */
    public static final String apiKey = "0123456789abcdef0123456789abcdef";

    /**
     * Locale for the language setting, indexed like the language_types array: 0 follows the
     * system, 1 simplified Chinese, 2 traditional Chinese, 3 English.
     */
    public static Locale getLocaleByLanguageType(int languageType) {
        // Any other value, negatives included, falls through to the system locale.
        switch (languageType) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            default:
                // The system's own locale, which switching the app's language does not change.
                Locale locale = Resources.getSystem().getConfiguration().locale;
                // The fallback covers a configuration with no locale set.
                return locale != null ? locale : Locale.getDefault();
        }
    }
}
