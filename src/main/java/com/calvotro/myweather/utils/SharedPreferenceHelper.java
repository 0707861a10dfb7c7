/*
 * Gives the app one static place for persistent settings, backed by Android SharedPreferences.
 * Many getXxxPreference methods hand out separate named preference files that other code reads and
 * writes on its own. The rest of the class keeps individual settings from the default preference
 * file in static fields. The first getter call triggers initPreferences, which fills every field
 * at once, so later reads come from memory. Setters update the field first and then queue the
 * write with apply(), so memory and the file stay in step.
 */
package com.calvotro.myweather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Every member is static, so one copy of the cached settings exists per process, shared by all
 * callers whatever Context they pass.
 */
public class SharedPreferenceHelper {

    /**
     * Starts false in each new process. The first getter that sees false runs initPreferences,
     * which sets it to true, so the file is read once rather than on every call. Nothing resets
     * it, so a second load happens only if initPreferences is called directly.
     */
    private static boolean preferencesInitialized = false;

    /**
     * Each of these getters opens a private file under its own name, so equal keys in different
     * files never collide. Going through the application context gives every caller the same file,
     * whether the context came from an Activity, a Service or the app.
     */
    public static SharedPreferences getLocationPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_LOCATION", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getWeatherPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_WEATHER", Context.MODE_PRIVATE);
    }
    public static SharedPreferences getLastModifiedPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_LAST_MODIFIED", Context.MODE_PRIVATE);
    }
    /**
     * Unlike the named files above, this is the default file that holds every cached setting in
     * this class. Code that writes these keys here directly bypasses the static fields until
     * initPreferences runs again.
     */
    public static SharedPreferences getDefaultPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static SharedPreferences getContactPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_CONTACTS", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getWidgetPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_WIDGET", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getHonoredPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_HONORED", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAdHidePreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_AD_HIDE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getStyleUnLockedPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_STYLE_UNLOCKED", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAlertIdPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_ALERT", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserFilterPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_USER_FILTER", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserFilterCustomEnabledPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_USER_FILTER_CUSTOM_ENABLED", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserFilterCustomOrderPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_USER_FILTER_CUSTOM_ORDER", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserFilterPriorityPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_USER_FILTER_PRIORITY", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserFilterTargetPreference(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("PREFERENCE_NAME_USER_FILTER_TARGET", Context.MODE_PRIVATE);
    }
    /**
     * Reads each cached setting from the default file, using the default given in each call when a
     * key is absent. It also writes generated push times when none are stored. Calling it again
     * overwrites every field with what is stored, discarding nothing, because each setter has
     * already written its value through.
     */
    public static void initPreferences(Context context) {
        preferencesInitialized = true;

        // A fresh install has no key, so temperatures default to Celsius.
        celsius = getDefaultPreference(context)
                .getBoolean("preference_celsius", true);

        doubleCard = getDefaultPreference(context)
                .getBoolean("preference_double_card", false);

        // Stored as a plain int with default 0. The meaning of each value is left to callers.
        windSpeed = getDefaultPreference(context)
                .getInt("preference_wind_speed", 0);

        is24Hour = getDefaultPreference(context)
                .getBoolean("preference_24_hour", false);

        located = getDefaultPreference(context)
                .getBoolean("preference_located_open", true);

        shareEnable = getDefaultPreference(context)
                .getBoolean("preference_share_enable", false);

        // Defaults to true, so on a fresh install the first isFirstOpen call reports true.
        firstOpen = getDefaultPreference(context)
                .getBoolean("preference_first_open", true);

        firstCloseModuleSetting = getDefaultPreference(context)
                .getBoolean("preference_first_close_module_setting", true);

        // Defaults to false, the opposite sense of the two first-time flags above.
        // isUserFilterInit inverts its answer to match.
        userFilterInit = getDefaultPreference(context)
                .getBoolean("preference_userfilter_init", false);

        moreStyleChecked = getDefaultPreference(context)
                .getBoolean("preference_more_style_checked", false);

        pushBadEnable = getDefaultPreference(context)
                .getBoolean("preference_push_bad_enable", true);

        pushTodayEnable = getDefaultPreference(context)
                .getBoolean("preference_push_today_enable", true);

        pushTomorrowEnable = getDefaultPreference(context)
                .getBoolean("preference_push_tomorrow_enable", true);

        pushStayEnable = getDefaultPreference(context)
                .getBoolean("preference_push_stay_enable", true);

        // A stored 0, or no key at all, is treated below as "no push time chosen" and replaced by
        // a generated default.
        pushTimeToday = getDefaultPreference(context)
                .getLong("preference_push_time_today", 0);

        pushTimeTomorrow = getDefaultPreference(context)
                .getLong("preference_push_time_tomorrow", 0);

        // Default push time for today's forecast: 08:00
        if (pushTimeToday == 0) {
            // Calendar.getInstance() is the current moment in the default time zone. Only hour,
            // minute and second are overwritten, so the date and the millisecond stay those of
            // now. For example, a first run at 14:23:45.678 yields 08:00:00.678 on the same day,
            // even though that time has already passed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.getTimeInMillis();
            // Goes through the setter so the field and the file both get the generated value. The
            // next initPreferences then finds a nonzero time and skips this block.
            setPushTimeToday(context,calendar.getTimeInMillis());
        }

        // Default push time for tomorrow's forecast: 17:00
        if (pushTimeTomorrow == 0) {
            // Same construction as the 08:00 block. Run at 09:10:05.250, it yields 17:00:05.250 on
            // the same day, a time still ahead.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 17);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            setPushTimeTomorrow(context,calendar.getTimeInMillis());
        }

        // Stays null when nothing was ever stored.
        pushCityToken = getDefaultPreference(context)
                .getString("preference_push_city_token", null);

        styleType = getDefaultPreference(context)
                .getInt("preference_style_type", 0);

        pushTextStyle = getDefaultPreference(context)
                .getInt("preference_push_text_style", 0);

        // The key string must match the one used in setOverviewFormat character for character, or
        // the stored value is never read back.
        overviewFormat = getDefaultPreference(context)
                .getInt("preference_push_overview_formate", 0);

        ignoreVersion = getDefaultPreference(context)
                .getInt("preference_ignore_version", 0);

        languageType = getDefaultPreference(context)
                .getInt("preference_language_type", 0);

        // Unlike the other int settings here, the default is 1, not 0.
        openTime = getDefaultPreference(context)
                .getInt("preference_open_time", 1);

        lastAlertTime = getDefaultPreference(context)
                .getLong("preference_last_alert_time", 0);

        // Preference keys are case-sensitive. This mixed-case key must stay identical to the one
        // written in setLastBadNextTime.
        lastBadNextTime = getDefaultPreference(context)
                .getLong("preference_last_Bad_next_Time", 0);

        // Zero means nothing was stored. No generated default is applied here, unlike the two push
        // times.
        timeStamp = getDefaultPreference(context)
                .getLong("preference_time_stamp", 0);

        lastRefreshTime = getDefaultPreference(context)
                .getLong("preference_last_refresh_time", 0);

        // Loaded into a static field that has no getter or setter.
        lastAlertId = getDefaultPreference(context)
                .getString("preference_last_alert_Id", null);
    }

    /**
     * Cached copy of the Celsius setting. It is valid only after initPreferences has run, which
     * the getter ensures.
     */
    private static boolean celsius;

    /**
     * Every cached getter follows this shape: load the whole set on the first call of any getter,
     * then return the static field. A getter called first can therefore trigger the 08:00 and
     * 17:00 push-time writes as a side effect.
     */
    public static boolean isCelsius(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return celsius;
    }

    /**
     * The field is updated before the edit is queued. apply() changes the in-memory
     * SharedPreferences at once and writes to disk later, so a getter, or a reload through
     * initPreferences, sees the new value straight away. The value may not be on disk yet if the
     * process ends immediately.
     */
    public static void setCelsius(Context context, boolean celsius) {

        SharedPreferenceHelper.celsius = celsius;

        getDefaultPreference(context).edit()
                .putBoolean("preference_celsius", celsius)
                .apply();
    }

    private static boolean doubleCard;

    public static boolean isDoubleCard(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return doubleCard;
    }

    /**
     * Unlike the getter, this does not trigger initPreferences. A later first read still loads the
     * value written here, because apply() has already updated the in-memory preferences.
     */
    public static void setIsDoubleCard(Context context, boolean isDoubleCard) {
        SharedPreferenceHelper.doubleCard = isDoubleCard;
        getDefaultPreference(context).edit()
                .putBoolean("preference_double_card", isDoubleCard)
                .apply();
    }

    private static int windSpeed;

    public static int getWindSpeed(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return windSpeed;
    }

    /**
     * Any int is accepted and stored unchanged. No range is checked here.
     */
    public static void setWindSpeed(Context context, int speedType) {

        SharedPreferenceHelper.windSpeed = speedType;

        getDefaultPreference(context).edit()
                .putInt("preference_wind_speed", speedType)
                .apply();
    }

    private static boolean is24Hour;

    public static boolean is24Hour(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return is24Hour;
    }

    public static void setIs24Hour(Context context, boolean is24Hour) {
        SharedPreferenceHelper.is24Hour = is24Hour;
        getDefaultPreference(context).edit()
                .putBoolean("preference_24_hour", is24Hour)
                .apply();
    }

    private static boolean located;

    public static boolean isLocated(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return located;
    }

    /**
     * Defaults to true in initPreferences when the key is absent.
     */
    public static void setIsLocated(Context context, boolean isLocated) {
        SharedPreferenceHelper.located = isLocated;
        getDefaultPreference(context).edit()
                .putBoolean("preference_located_open", isLocated)
                .apply();
    }

    /**
     * Filled by initPreferences and by the setter, but isShareEnable below does not read it.
     */
    private static boolean shareEnable;

    // Sharing is always enabled; the stored flag is not consulted.
    public static boolean isShareEnable(Context context) {
        return true;
    }

    /**
     * Still persists the choice, so the stored value and this field track whatever callers pass,
     * independent of what isShareEnable reports.
     */
    public static void setIsShareEnable(Context context, boolean isShareEnable) {
        SharedPreferenceHelper.shareEnable = isShareEnable;
        getDefaultPreference(context).edit()
                .putBoolean("preference_share_enable", isShareEnable)
                .apply();
    }

    private static boolean firstOpen;
    /**
     * Test-and-clear: the first call after install returns true and records false in memory and in
     * the file. Every later call returns false, including calls after a restart. For example,
     * first call returns true and the second returns false. It returns true again only if the
     * stored key is cleared.
     */
    public static boolean isFirstOpen(Context context){
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        // The stored key is cleared only on this branch, so repeated calls after the first do no
        // writes.
        if(firstOpen) {
            getDefaultPreference(context).edit()
                    .putBoolean("preference_first_open", false)
                    .apply();
            firstOpen=false;
            return true;
        } else {
            return false;
        }

    }

    private static boolean firstCloseModuleSetting;
    /**
     * Same one-shot pattern as isFirstOpen, with its own key. It answers true exactly once and
     * false afterwards.
     */
    public static boolean isFirstCloseModuleSetting(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        if (firstCloseModuleSetting) {
            getDefaultPreference(context).edit()
                    .putBoolean("preference_first_close_module_setting", false)
                    .apply();
            firstCloseModuleSetting = false;
            return true;
        } else {
            return false;
        }
    }

    private static boolean userFilterInit;
    /**
     * Inverted one-shot: the first call returns false, meaning "not yet initialized", and marks it
     * done. Every later call returns true. A caller that needs to run setup once should act when
     * this returns false.
     */
    public static boolean isUserFilterInit(Context context){
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        if(!userFilterInit) {
            getDefaultPreference(context).edit()
                    .putBoolean("preference_userfilter_init", true)
                    .apply();
            userFilterInit = true;
            return false;
        } else {
            return true;
        }
    }
    private static boolean moreStyleChecked;

    /**
     * Defaults to false when no value has been stored.
     */
    public static boolean isMoreStyleChecked(Context context){
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return moreStyleChecked;
    }

    public static void setIsMoreStyleChecked(Context context, boolean isMoreStyleChecked) {
        SharedPreferenceHelper.moreStyleChecked = isMoreStyleChecked;
        getDefaultPreference(context).edit()
                .putBoolean("preference_more_style_checked", isMoreStyleChecked)
                .apply();
    }

    private static boolean pushBadEnable;

    /**
     * Defaults to true, as do the today, tomorrow and stay push flags that follow.
     */
    public static boolean isPushBadEnable(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushBadEnable;
    }

    public static void setIsPushBadEnable(Context context, boolean isPushBadEnable) {
        SharedPreferenceHelper.pushBadEnable = isPushBadEnable;
        getDefaultPreference(context).edit()
                .putBoolean("preference_push_bad_enable", isPushBadEnable)
                .apply();
    }

    private static boolean pushTodayEnable;

    public static boolean isPushTodayEnable(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushTodayEnable;
    }

    public static void setIsPushTodayEnable(Context context, boolean isPushTodayEnable) {
        SharedPreferenceHelper.pushTodayEnable = isPushTodayEnable;
        getDefaultPreference(context).edit()
                .putBoolean("preference_push_today_enable", isPushTodayEnable)
                .apply();
    }

    private static boolean pushTomorrowEnable;

    public static boolean isPushTomorrowEnable(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushTomorrowEnable;
    }

    public static void setIsPushTomorrowEnable(Context context, boolean isPushTomorrowEnable) {
        SharedPreferenceHelper.pushTomorrowEnable = isPushTomorrowEnable;
        getDefaultPreference(context).edit()
                .putBoolean("preference_push_tomorrow_enable", isPushTomorrowEnable)
                .apply();
    }

    private static boolean pushStayEnable;

    public static boolean isPushStayEnable(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushStayEnable;
    }

    public static void setIsPushStayEnable(Context context, boolean isPushStayEnable) {
        SharedPreferenceHelper.pushStayEnable = isPushStayEnable;
        getDefaultPreference(context).edit()
                .putBoolean("preference_push_stay_enable", isPushStayEnable)
                .apply();
    }

    private static long pushTimeToday;

    /**
     * Epoch milliseconds. After initPreferences has run, the result is nonzero unless a caller
     * later stores 0 through the setter.
     */
    public static long getPushTimeToday(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushTimeToday;
    }

    /**
     * Storing 0 keeps 0 for the rest of the process. The next process start then regenerates the
     * 08:00 default, because initPreferences treats 0 as unset.
     */
    public static void setPushTimeToday(Context context, long pushTimeToday) {
        SharedPreferenceHelper.pushTimeToday = pushTimeToday;
        getDefaultPreference(context).edit()
                .putLong("preference_push_time_today", pushTimeToday)
                .apply();
    }

    private static long pushTimeTomorrow;

    /**
     * Epoch milliseconds, generated as 17:00 of the first-run day when no nonzero value is stored.
     */
    public static long getPushTimeTomorrow(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushTimeTomorrow;
    }

    /**
     * Same rule as setPushTimeToday: a stored 0 is replaced by the 17:00 default on the next load.
     */
    public static void setPushTimeTomorrow(Context context, long pushTimeTomorrow) {
        SharedPreferenceHelper.pushTimeTomorrow = pushTimeTomorrow;
        getDefaultPreference(context).edit()
                .putLong("preference_push_time_tomorrow", pushTimeTomorrow)
                .apply();
    }

    private static String pushCityToken;

    /**
     * Unlike the other getters, this ignores the init flag and reads the file on every call. It
     * then overwrites the cached field, so a value written directly into the default file is seen
     * at once. Returns null when nothing is stored.
     */
    public static String getPushCityToken(Context context) {
        pushCityToken = getDefaultPreference(context)
                .getString("preference_push_city_token", null);
        return pushCityToken;
    }

    /**
     * SharedPreferences treats putString with a null value as removing the key, so passing null
     * makes the getter return null again.
     */
    public static void setPushCityToken(Context context, String pushCityToken) {
        SharedPreferenceHelper.pushCityToken = pushCityToken;
        getDefaultPreference(context).edit()
                .putString("preference_push_city_token", pushCityToken)
                .apply();
    }

    private static int styleType;

    /**
     * Any int set through setStyleType is returned unchanged. The default is 0 when nothing is
     * stored.
     */
    public static int getStyleType(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }

        return styleType;
    }

    public static void setStyleType(Context context, int styleType) {
        SharedPreferenceHelper.styleType = styleType;
        getDefaultPreference(context).edit()
                .putInt("preference_style_type", styleType)
                .apply();
    }

    private static int pushTextStyle;

    /**
     * Defaults to 0 when no value is stored.
     */
    public static int getPushTextStyle(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return pushTextStyle;
    }

    public static void setPushTextStyle(Context context, int pushTextStyle) {
        SharedPreferenceHelper.pushTextStyle = pushTextStyle;
        getDefaultPreference(context).edit()
                .putInt("preference_push_text_style", pushTextStyle)
                .apply();
    }

    private static int overviewFormat;

    /**
     * Reads the value stored under the "formate" key that initPreferences also uses.
     */
    public static int getOverviewFormat(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return overviewFormat;
    }

    public static void setOverviewFormat(Context context, int overviewFormat) {
        SharedPreferenceHelper.overviewFormat = overviewFormat;
        getDefaultPreference(context).edit()
                .putInt("preference_push_overview_formate", overviewFormat)
                .apply();
    }

    private static int ignoreVersion;

    /**
     * Defaults to 0 when nothing is stored, and is returned unchanged otherwise.
     */
    public static int getIgnoreVersion(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return ignoreVersion;
    }

    public static void setIgnoreVersion(Context context, int ignoreVersion) {
        SharedPreferenceHelper.ignoreVersion = ignoreVersion;
        getDefaultPreference(context).edit()
                .putInt("preference_ignore_version", ignoreVersion)
                .apply();
    }

    private static int languageType;

    /**
     * Defaults to 0 when no value has been stored.
     */
    public static int getLanguageType(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return languageType;
    }

    public static void setLanguageType(Context context, int languageType) {
        SharedPreferenceHelper.languageType = languageType;
        getDefaultPreference(context).edit()
                .putInt("preference_language_type", languageType)
                .apply();
    }

    private static int openTime;

    /**
     * Returns 1 on a fresh install because of the default in initPreferences. Callers that count
     * upward start from there.
     */
    public static int getOpenTime(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return openTime;
    }

    public static void setOpenTime(Context context, int openTime) {
        SharedPreferenceHelper.openTime = openTime;
        getDefaultPreference(context).edit()
                .putInt("preference_open_time", openTime)
                .apply();
    }

    private static long lastAlertTime;

    /**
     * Epoch-style long, with 0 when nothing has been stored.
     */
    public static long getLastAlertTime(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return lastAlertTime;
    }

    public static void setLastAlertTime(Context context, long lastAlertTime) {
        SharedPreferenceHelper.lastAlertTime = lastAlertTime;
        getDefaultPreference(context).edit()
                .putLong("preference_last_alert_time", lastAlertTime)
                .apply();
    }

    private static String lastAlertId;

    private static long lastBadNextTime;

    /**
     * Zero until a value is set, with no generated default.
     */
    public static long getLastBadNextTime(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return lastBadNextTime;
    }

    public static void setLastBadNextTime(Context context, long lastBadNextTime) {
        SharedPreferenceHelper.lastBadNextTime = lastBadNextTime;
        getDefaultPreference(context).edit()
                .putLong("preference_last_Bad_next_Time", lastBadNextTime)
                .apply();
    }

    private static long timeStamp;

    /**
     * Returns 0 until a caller stores a value. This class never sets it on its own.
     */
    public static long getTimeStamp(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return timeStamp;
    }

    public static void setTimeStamp(Context context, long timeStamp) {
        SharedPreferenceHelper.timeStamp = timeStamp;
        getDefaultPreference(context).edit()
                .putLong("preference_time_stamp", timeStamp)
                .apply();
    }

    private static long lastRefreshTime;

    /**
     * Zero means no refresh time has been recorded yet.
     */
    public static long getLastRefreshTime(Context context) {
        if (!preferencesInitialized) {
            initPreferences(context);
        }
        return lastRefreshTime;
    }

    /**
     * The cache is updated before the write is queued, so getLastRefreshTime reflects the new time
     * immediately in this process.
     */
    public static void setLastRefreshTime(Context context, long lastRefreshTime) {
        SharedPreferenceHelper.lastRefreshTime = lastRefreshTime;
        getDefaultPreference(context).edit()
                .putLong("preference_last_refresh_time", lastRefreshTime)
                .apply();
    }


}
