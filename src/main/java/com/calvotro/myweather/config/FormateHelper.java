/*
 * Static helpers that turn numeric weather codes and weather timeline entries into display text,
 * mostly by indexing localized string arrays from the app resources. Unit and clock choices
 * (Celsius, wind-speed unit, 24-hour time) are read from SharedPreferenceHelper on every call, so
 * nothing is cached and each call reflects the current settings. The two card-table builders hold
 * the same logic. One collects entries into a SparseArray keyed by card code, and the other
 * collects them into an ordered list of CardTableData. Both format wind through getWindString,
 * which in turn calls getWindLevelString for the level unit. The time formatters choose between
 * 24-hour and 12-hour output, and for Chinese they may add a period-of-day label based on sunrise
 * and sunset.
 */
package com.calvotro.myweather.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 格式化助手类
 */
public class FormateHelper {

    /**
     * 根据天气状况代码返回相应的天气状况文字
     */
    public static String getWeatherTextByCode(Context context, int code) {
        // Delegates with isNight false, so code 1 is read from the weathers array rather than from
        // the separate clear-night string.
        return getWeatherTextByCode(context, code, false);
    }

    /**
     * 根据天气状况代码返回相应的天气状况文字
     */
    public static String getWeatherTextByCode(Context context, int code, boolean isNight) {
        String weather = null;

        // Only code 1 at night gets its own string; every other code, and code 1 by day, indexes
        // the weathers array directly, so code 5 returns weathers[5].
        if (isNight && code == 1) {
            weather = context.getApplicationContext().getResources().getString(R.string.weather_code_clear);
        } else {
            String[] weathers = context.getApplicationContext().getResources().getStringArray(R.array.weathers);

            // Codes above 32 leave the result null, so callers must be ready for null text.
            if (code <= 32)
                weather = weathers[code];
        }

        return weather;
    }

    /**
     * 根据空气质量指数代码返回相应的空气质量文字
     */
    public static String getAirLevelByCode(Context context, int code) {
        String airLevel = null;

        String[] airLevels = context.getApplicationContext().getResources().getStringArray(R.array.air_levels);

        // Codes 0 to 5 index air_levels unchanged, and larger codes return null.
        if (code <= 5)
            airLevel = airLevels[code];

        return airLevel;
    }

    /**
     * 根据空气质量指数代码返回相应的空气质量文字
     */
    public static String getLongAirLevelByCode(Context context, int code) {
        String airLevel = null;

        String[] airLevels = context.getApplicationContext().getResources().getStringArray(R.array.air_levels_long);

        // Uses the same code range as getAirLevelByCode but reads the long-form array, so one code
        // selects the matching entry in both arrays.
        if (code <= 5)
            airLevel = airLevels[code];

        return airLevel;
    }

    /**
     * 根据灾害预警数字代码返回相应的灾害预警文字
     */
    public static String getAlarmTextByCode(Context context, int alarm) {
        String alarmStr = null;

        // Alarm 0 means no alarm and returns null. Other values are one-based, so alarm 3 reads
        // alarms[2], and values above 17 return null.
        if (alarm != 0) {
            int code = alarm - 1;

            String[] alarms = context.getApplicationContext().getResources().getStringArray(R.array.alarms);

            if (code <= 16)
                alarmStr = alarms[code];
        }

        return alarmStr;
    }

    /**
     * 根据TimelineEntity返回相应的简表信息
     */
    public static SparseArray<String> getCardTableSparseArray(Context context, WeatherInfo.TimelineEntity weatherTimeLineData, SharedPreferences enabledPreference) {
        // Entries are keyed by card code, and SparseArray.put replaces any earlier value under the
        // same key, so one text survives per code. The method returns null only for a null entity.
        SparseArray<String> cardTableMap = null;
        if (weatherTimeLineData == null) {
            return null;
        } else {
            cardTableMap = new SparseArray<>();
        }
        Resources resources = context.getResources();
        List<WeatherInfo.TimelineEntity.KvPairsEntity> kvPairsList = weatherTimeLineData.getKv_pairs();
        // Key-value pairs take precedence: when the list exists, only its entries are returned,
        // and air and weather fields are skipped. With a null preference store no pair passes, so
        // the map comes back empty. A pair whose filter key was never stored is shown, because the
        // default is true.
        if (kvPairsList != null) {
            for (int i = 0; i < kvPairsList.size(); i++) {
                if (enabledPreference != null && enabledPreference.getBoolean(kvPairsList.get(i).getUser_filter(), true)) {
                    // The text is the key and value joined by one space, using each pair's own
                    // card code.
                    String strKey = String.valueOf(kvPairsList.get(i).getKey()) + " " + kvPairsList.get(i).getValue();
                    cardTableMap.put(kvPairsList.get(i).getCode(), strKey);
                }
            }
            return cardTableMap;
        }

        List<WeatherInfo.TimelineEntity.AirFieldsEntity> airFieldsList = weatherTimeLineData.getAir_fields();
        // Air fields are the second source and are read only when there are no key-value pairs.
        // Returning at the end keeps them apart from the plain weather fields.
        if (airFieldsList != null) {
            for (int i = 0; i < airFieldsList.size(); i++) {
                String strKey = String.valueOf(airFieldsList.get(i).getK()) + " " + airFieldsList.get(i).getV();
                // 卡片代码
                int airCode = 0;
                // Each pollutant name maps to a fixed card code, and an unlisted name keeps code
                // 0. getK must not be null, because switching on a null String throws
                // NullPointerException.
                switch (airFieldsList.get(i).getK()) {
                    case "PM2.5":
                        airCode = 14;
                        break;
                    case "PM10":
                        airCode = 12;
                        break;
                    case "CO":
                        airCode = 13;
                        break;
                    case "NO₂":
                        airCode = 17;
                        break;
                    case "SO₂":
                        airCode = 15;
                        break;
                    case "O₃":
                        airCode = 16;
                        break;
                }
                cardTableMap.put(airCode, strKey);
            }

            return cardTableMap;
        }
        // Type 2 entries store bare values, and every other type prefixes each value with its
        // localized label.
        boolean isDescribe = true;
        if (weatherTimeLineData.getType() == 2) {
            isDescribe = false;
        }
        if (weatherTimeLineData.getPop() != null) {
            if (isDescribe) {
                cardTableMap.put(1, resources.getString(R.string.weather_detail_pop) + " " + weatherTimeLineData.getPop());
            } else {
                cardTableMap.put(1, weatherTimeLineData.getPop());
            }
        }
        if (weatherTimeLineData.getHumidity() != null) {
            String humidityStr = weatherTimeLineData.getHumidity();
            // The last character is dropped before parsing, so "75%" gives 75. A value whose
            // remaining text is not an integer throws NumberFormatException.
            int humidity = Integer.valueOf(humidityStr.substring(0, humidityStr.length() - 1));
            int code = 0;
            // The band sets the card code: 0–19 gives 7, 20–59 gives 8, 60–79 gives 9, 80–89 gives
            // 10, and 90–100 gives 11. For example, 75 gives code 9. A value outside 0–100 keeps
            // code 0.
            if (humidity >= 0 && humidity < 20)
                code = 7;
            if (humidity >= 20 && humidity < 60)
                code = 8;
            if (humidity >= 60 && humidity < 80)
                code = 9;
            if (humidity >= 80 && humidity < 90)
                code = 10;
            if (humidity >= 90 && humidity <= 100)
                code = 11;

            if (isDescribe) {
                cardTableMap.put(code, resources.getString(R.string.weather_detail_humidity) + " " + weatherTimeLineData.getHumidity());
            } else {
                cardTableMap.put(code, weatherTimeLineData.getHumidity());
            }
        }
        // A wind entry is added only for a nonzero speed.
        if (weatherTimeLineData.getWspd() != 0) {
            double windSpeed = weatherTimeLineData.getWspd();
            int windDir = weatherTimeLineData.getWdir();

            String[] widnDirs = context.getResources().getStringArray(R.array.wind_direction);
            int code = 18;
            String windDicre;
            // Direction 0 uses card code 0, and directions 1 to 8 use codes 18 to 25. Any other
            // direction shows the text of direction 1 with code 18. For example, direction 3 gives
            // widnDirs[3] and code 20.
            switch (windDir) {
                case 0:
                    windDicre = widnDirs[0];
                    code = 0;
                    break;
                case 1:
                    windDicre = widnDirs[1];
                    code = 18;
                    break;
                case 2:
                    windDicre = widnDirs[2];
                    code = 19;
                    break;
                case 3:
                    windDicre = widnDirs[3];
                    code = 20;
                    break;
                case 4:
                    windDicre = widnDirs[4];
                    code = 21;
                    break;
                case 5:
                    windDicre = widnDirs[5];
                    code = 22;
                    break;
                case 6:
                    windDicre = widnDirs[6];
                    code = 23;
                    break;
                case 7:
                    windDicre = widnDirs[7];
                    code = 24;
                    break;
                case 8:
                    windDicre = widnDirs[8];
                    code = 25;
                    break;
                default:
                    windDicre = widnDirs[1];
                    code = 18;
                    break;
            }
            // The speed part follows the user's unit, so 36 km/h with the m/s setting yields the
            // direction text followed by "10.0m/s".
            cardTableMap.put(code, windDicre + " " + getWindString(context, windSpeed));
        }
        if (weatherTimeLineData.getVisibility() != null) {
            if (isDescribe) {
                cardTableMap.put(3, resources.getString(R.string.weather_detail_visibility) + " " + weatherTimeLineData.getVisibility());
            } else {
                cardTableMap.put(3, weatherTimeLineData.getVisibility());
            }
        }
        String feelslike;
        // The number shown follows the unit preference.
        if (SharedPreferenceHelper.isCelsius(context)) {
            feelslike = String.valueOf(weatherTimeLineData.getFeelslike_c());
        } else {
            feelslike = String.valueOf(weatherTimeLineData.getFeelslike_f());
        }
        // Whether the feels-like entry appears depends only on the Celsius value being nonzero,
        // whichever unit is displayed.
        if (weatherTimeLineData.getFeelslike_c() != 0) {
            if (isDescribe) {
                // Only the labeled form appends a degree sign; the bare form is the number alone.
                cardTableMap.put(4, resources.getString(R.string.weather_detail_feels_like) + " " + feelslike + "°");
            } else {
                cardTableMap.put(4, feelslike);
            }
        }
        if (weatherTimeLineData.getUv() != null) {
            if (isDescribe) {
                cardTableMap.put(6, resources.getString(R.string.weather_detail_uv) + " " + weatherTimeLineData.getUv());
            } else {
                cardTableMap.put(6, weatherTimeLineData.getUv());
            }
        }

        // Insertion order does not matter here, because a SparseArray is ordered by key.
        return cardTableMap;
    }

    /**
     * 根据TimelineEntity返回相应的简表信息
     */
    public static List<TimeLineData.CardTableData> getCardTableMap(Context context, WeatherInfo.TimelineEntity weatherTimeLineData, SharedPreferences enabledPreference) {

        // Builds the same entries as getCardTableSparseArray from the same sources, with the same
        // codes and texts. The difference is the list: entries keep insertion order
        // (precipitation, humidity, wind, visibility, feels-like, UV), and repeated codes are all
        // kept instead of replacing one another.
        List<TimeLineData.CardTableData> cardTableMap = null;

        if (weatherTimeLineData == null) {
            return null;
        } else {
            cardTableMap = new ArrayList<>();
        }

        Resources resources = context.getResources();

        List<WeatherInfo.TimelineEntity.KvPairsEntity> kvPairsList = weatherTimeLineData.getKv_pairs();
        // The same precedence applies: existing key-value pairs are the only output, and a null
        // preference store yields an empty list.
        if (kvPairsList != null) {
            for (int i = 0; i < kvPairsList.size(); i++) {
                if (enabledPreference != null && enabledPreference.getBoolean(kvPairsList.get(i).getUser_filter(), true)) {
                    String strKey = String.valueOf(kvPairsList.get(i).getKey()) + " " + kvPairsList.get(i).getValue();
                    cardTableMap.add(new TimeLineData.CardTableData(kvPairsList.get(i).getCode(), strKey));
                }
            }
            return cardTableMap;
        }

        List<WeatherInfo.TimelineEntity.AirFieldsEntity> airFieldsList = weatherTimeLineData.getAir_fields();
        if (airFieldsList != null) {
            // Reached only without key-value pairs; each air field becomes one list entry.
            for (int i = 0; i < airFieldsList.size(); i++) {
                String strKey = String.valueOf(airFieldsList.get(i).getK()) + " " + airFieldsList.get(i).getV();
                // 卡片代码
                int airCode = 0;
                // A null getK throws NullPointerException in the String switch, and an unlisted
                // name is added with code 0.
                switch (airFieldsList.get(i).getK()) {
                    case "PM2.5":
                        airCode = 14;
                        break;
                    case "PM10":
                        airCode = 12;
                        break;
                    case "CO":
                        airCode = 13;
                        break;
                    case "NO₂":
                        airCode = 17;
                        break;
                    case "SO₂":
                        airCode = 15;
                        break;
                    case "O₃":
                        airCode = 16;
                        break;
                }
                cardTableMap.add(new TimeLineData.CardTableData(airCode, strKey));
            }

            return cardTableMap;
        }
        boolean isDescribe = true;
        // Type 2 stores bare values, and other types get labeled text.
        if (weatherTimeLineData.getType() == 2) {
            isDescribe = false;
        }
        if (weatherTimeLineData.getPop() != null) {
            if (isDescribe) {
                cardTableMap.add(new TimeLineData.CardTableData(1, resources.getString(R.string.weather_detail_pop) + " " + weatherTimeLineData.getPop()));
            } else {
                cardTableMap.add(new TimeLineData.CardTableData(1, weatherTimeLineData.getPop()));
            }
        }
        if (weatherTimeLineData.getHumidity() != null) {
            String humidityStr = weatherTimeLineData.getHumidity();
            // Parsing drops the trailing character exactly as in the SparseArray version, so "45%"
            // gives 45 and then code 8.
            int humidity = Integer.valueOf(humidityStr.substring(0, humidityStr.length() - 1));
            int code = 0;
            if (humidity >= 0 && humidity < 20)
                code = 7;
            if (humidity >= 20 && humidity < 60)
                code = 8;
            if (humidity >= 60 && humidity < 80)
                code = 9;
            if (humidity >= 80 && humidity < 90)
                code = 10;
            if (humidity >= 90 && humidity <= 100)
                code = 11;

            if (isDescribe) {
                cardTableMap.add(new TimeLineData.CardTableData(code, resources.getString(R.string.weather_detail_humidity) + " " + weatherTimeLineData.getHumidity()));
            } else {
                cardTableMap.add(new TimeLineData.CardTableData(code, weatherTimeLineData.getHumidity()));
            }
        }
        // Wind is skipped at zero speed. Direction codes map as in getCardTableSparseArray, with
        // unknown directions shown as direction 1 and code 18.
        if (weatherTimeLineData.getWspd() != 0) {
            double windSpeed = weatherTimeLineData.getWspd();
            int windDir = weatherTimeLineData.getWdir();

            String[] widnDirs = context.getResources().getStringArray(R.array.wind_direction);
            int code = 18;
            String windDicre;
            switch (windDir) {
                case 0:
                    windDicre = widnDirs[0];
                    code = 0;
                    break;
                case 1:
                    windDicre = widnDirs[1];
                    code = 18;
                    break;
                case 2:
                    windDicre = widnDirs[2];
                    code = 19;
                    break;
                case 3:
                    windDicre = widnDirs[3];
                    code = 20;
                    break;
                case 4:
                    windDicre = widnDirs[4];
                    code = 21;
                    break;
                case 5:
                    windDicre = widnDirs[5];
                    code = 22;
                    break;
                case 6:
                    windDicre = widnDirs[6];
                    code = 23;
                    break;
                case 7:
                    windDicre = widnDirs[7];
                    code = 24;
                    break;
                case 8:
                    windDicre = widnDirs[8];
                    code = 25;
                    break;
                default:
                    windDicre = widnDirs[1];
                    code = 18;
                    break;
            }
            cardTableMap.add(new TimeLineData.CardTableData(code, windDicre + " " + getWindString(context, windSpeed)));
        }
        if (weatherTimeLineData.getVisibility() != null) {
            if (isDescribe) {
                cardTableMap.add(new TimeLineData.CardTableData(3, resources.getString(R.string.weather_detail_visibility) + " " + weatherTimeLineData.getVisibility()));
            } else {
                cardTableMap.add(new TimeLineData.CardTableData(3, weatherTimeLineData.getVisibility()));
            }
        }
        String feelslike;
        if (SharedPreferenceHelper.isCelsius(context)) {
            feelslike = String.valueOf(weatherTimeLineData.getFeelslike_c());
        } else {
            feelslike = String.valueOf(weatherTimeLineData.getFeelslike_f());
        }
        // The entry depends on a nonzero Celsius value even when the Fahrenheit value is shown.
        if (weatherTimeLineData.getFeelslike_c() != 0) {
            if (isDescribe) {
                cardTableMap.add(new TimeLineData.CardTableData(4, resources.getString(R.string.weather_detail_feels_like) + " " + feelslike + "°"));
            } else {
                cardTableMap.add(new TimeLineData.CardTableData(4, feelslike));
            }
        }
        if (weatherTimeLineData.getUv() != null) {
            if (isDescribe) {
                cardTableMap.add(new TimeLineData.CardTableData(6, resources.getString(R.string.weather_detail_uv) + " " + weatherTimeLineData.getUv()));
            } else {
                cardTableMap.add(new TimeLineData.CardTableData(6, weatherTimeLineData.getUv()));
            }
        }

        return cardTableMap;
    }

    /**
     * 根据数字获取星期字符串
     */
    public static String getWeekString(Context context, int day) {
        String week = null;

        String[] weeks = context.getResources().getStringArray(R.array.day_in_week);
        // The remainder r selects weeks[(r + 5) % 7]: remainder 2 gives weeks[0], 0 gives
        // weeks[5], and 1 gives weeks[6]. Day 9 gives remainder 2 and so weeks[0]. A negative day
        // leaves a negative remainder, which matches no case and returns null.
        day = day % 7;
        switch (day) {
            case 0:
                week = weeks[5];
                break;
            case 1:
                week = weeks[6];
                break;
            case 2:
                week = weeks[0];
                break;
            case 3:
                week = weeks[1];
                break;
            case 4:
                week = weeks[2];
                break;
            case 5:
                week = weeks[3];
                break;
            case 6:
                week = weeks[4];
                break;
            case 7:
                week = weeks[5];
                break;
        }
        return week;
    }

    /**
     * 根据数字获取月份字符串
     */
    public static String getMonthString(Context context, int month) {
        String monthString = null;

        // Months are zero-based, 0 to 11, like Calendar.MONTH; 12 or more returns null.
        if (month < 12) {
            String[] months = context.getResources().getStringArray(R.array.month_in_year);
            monthString = months[month];
        }
        return monthString;
    }

    /**
     * 根据风向代码获取风向字符串
     */
    public static String getWindDirString(Context context, int windDir) {
        String windDirString = null;

        // Reads the same wind_direction array as the card builders, using index 0 to 8; a larger
        // code returns null.
        if (windDir <= 8) {
            String[] windDirs = context.getResources().getStringArray(R.array.wind_direction);
            windDirString = windDirs[windDir];
        }
        return windDirString;
    }

    /**
     * 根据相遇等级代码获取相遇等级字符串
     */
    public static String getEncounteringString(Context context, int level) {
        String encounteringString = null;

        // Levels are one-based, 1 to 7, so level 1 reads encounterings[0]; any other level returns
        // null.
        if (level > 0 && level <= 7) {
            String[] encounterings = context.getResources().getStringArray(R.array.encountering_string);
            encounteringString = encounterings[level - 1];
        }
        return encounteringString;
    }

    /**
     * 根据风速和单位获取风速字符串
     */
    public static String getWindString(Context context, double wspd) {
        // "#.0" always prints one decimal place and no leading zero below 1, so 0.5 prints ".5".
        DecimalFormat df = new DecimalFormat("#.0");

        String windStr = null;
        // The input speed is in km/h, and each unit setting converts from it. A setting other than
        // 0 to 3 returns null.
        switch (SharedPreferenceHelper.getWindSpeed(context)) {
            case 0:
                // The raw double is concatenated unformatted, so 12.0 gives "12.0km/h".
                windStr = wspd + "km/h";
                break;
            case 1:
                // Multiplying by 5/18 converts km/h to m/s: 36 km/h gives 10.0, printed as
                // "10.0m/s".
                windStr = df.format(wspd * 5 / 18) + "m/s";
                break;
            case 2:
                // 10 km/h times 0.6214 is 6.214, printed as "6.2mph".
                windStr = df.format(wspd * 0.6214) + "mph";
                break;
            case 3:
                windStr = getWindLevelString(context, wspd);
                break;
        }

        return windStr;
    }


    /**
     * 根据风速获得风级文字
     */
    private static String getWindLevelString(Context context, double wspd) {
        // The array needs at least 13 entries, because the highest band reads index 12.
        String[] windLevels = context.getResources().getStringArray(R.array.speed_levels);

        // Each bound is an exclusive upper limit in km/h, tested in rising order, and the first
        // match wins. For example, 25 is not below 20 but is below 29, so it gives windLevels[4].
        // Any speed of 117 or more gives windLevels[12].
        String level = wspd < 1 ? windLevels[0] :
                wspd < 6 ? windLevels[1] :
                        wspd < 12 ? windLevels[2] :
                                wspd < 20 ? windLevels[3] :
                                        wspd < 29 ? windLevels[4] :
                                                wspd < 39 ? windLevels[5] :
                                                        wspd < 50 ? windLevels[6] :
                                                                wspd < 62 ? windLevels[7] :
                                                                        wspd < 75 ? windLevels[8] :
                                                                                wspd < 89 ? windLevels[9] :
                                                                                        wspd < 103 ? windLevels[10] :
                                                                                                wspd < 117 ? windLevels[11] :
                                                                                                        windLevels[12];
        return level;
    }

    /**
     * 根据制式设置格式化时间
     */
    public static String getTimeString(Context context, Calendar calendar) {
        String timeString = null;
        // With the 24-hour setting, no am/pm marker is added.
        if (SharedPreferenceHelper.is24Hour(context)) {
            timeString = DateFormat.format(context.getString(R.string.date_format_string_time_short_24), calendar).toString();
        } else {
            // An AM_PM value of 0 is Calendar.AM.
            String am_pm = calendar.get(Calendar.AM_PM) == 0 ? context.getString(R.string.am) : context.getString(R.string.pm);
            // Chinese puts the marker before the time, and other languages put it after.
            if (isLanguageZh(context)) {
                timeString = am_pm + DateFormat.format(context.getString(R.string.date_format_string_time_short_12), calendar).toString();
            } else {
                timeString = DateFormat.format(context.getString(R.string.date_format_string_time_short_12), calendar).toString() + am_pm;
            }
        }
        return timeString;
    }

    /**
     * 根据制式设置格式化时间
     */
    public static String getTimeString(Context context, Calendar calendar, Calendar sunRise, Calendar sunSet) {
        String timeString = null;
        if (sunRise == null || sunSet == null) {
            // Without both sun times, the 24-hour format is used whatever the user's clock setting
            // is.
            timeString = DateFormat.format(context.getString(R.string.date_format_string_time_short_24), calendar).toString();
        } else {
            if (SharedPreferenceHelper.is24Hour(context)) {
                timeString = DateFormat.format(context.getString(R.string.date_format_string_time_short_24), calendar).toString();
            } else {
                String am_pm = calendar.get(Calendar.AM_PM) == 0 ? context.getString(R.string.am) : context.getString(R.string.pm);
                if (isLanguageZh(context)) {
                    // The first matching branch in order sets the label. Sunrise is compared as a
                    // full calendar instant including its date, while the two sunset bounds are
                    // built on the formatted time's own date.
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    timeString = null;
                    // The two sunset bounds reuse only the hour and minute of sunSet on the
                    // formatted time's date, shifted by 30 minutes each way. With a sunset of
                    // 18:40, the dusk window runs from 18:10 up to, but not including, 19:10.
                    Calendar preSet = (Calendar) calendar.clone();
                    preSet.set(Calendar.HOUR_OF_DAY, sunSet.get(Calendar.HOUR_OF_DAY));
                    preSet.set(Calendar.MINUTE, sunSet.get(Calendar.MINUTE));
                    preSet.add(Calendar.MINUTE, -30);

                    Calendar afterSet = (Calendar) calendar.clone();
                    afterSet.set(Calendar.HOUR_OF_DAY, sunSet.get(Calendar.HOUR_OF_DAY));
                    afterSet.set(Calendar.MINUTE, sunSet.get(Calendar.MINUTE));
                    afterSet.add(Calendar.MINUTE, 30);
                    // hour >= 0 always holds, so any time before sunRise gets the first label,
                    // even after 08:00 when sunrise is late. With sunrise 06:10 and sunset 18:40,
                    // the labels run in order for 05:00, 07:00, 09:00, 12:30, 15:00, 18:20 and
                    // 20:00.
                    if (hour >= 0 && calendar.compareTo(sunRise) < 0) {
                        timeString = "凌晨";
                    } else if (calendar.compareTo(sunRise) >= 0 && hour < 8) {
                        timeString = "早上";
                    } else if (hour >= 8 && hour < 12) {
                        timeString = "上午";
                    } else if (hour >= 12 && hour < 13) {
                        timeString = "中午";
                    } else if (hour >= 13 && calendar.compareTo(preSet) < 0) {
                        timeString = "下午";
                    } else if (calendar.compareTo(preSet) >= 0 && calendar.compareTo(afterSet) < 0) {
                        timeString = "傍晚";
                    } else if (calendar.compareTo(afterSet) >= 0 && hour <= 24) {
                        timeString = "晚上";
                    }
                    // If no branch matched, the generic am/pm marker is placed before the time
                    // instead.
                    if (timeString != null) {
                        timeString = timeString + DateFormat.format(context.getString(R.string.date_format_string_time_short_12), calendar).toString();
                    } else {
                        timeString = am_pm + DateFormat.format(context.getString(R.string.date_format_string_time_short_12), calendar).toString();
                    }
                } else {
                    // Non-Chinese locales keep the plain 12-hour form with the marker appended,
                    // ignoring the sun times.
                    timeString = DateFormat.format(context.getString(R.string.date_format_string_time_short_12), calendar).toString() + am_pm;
                }
            }
        }

        return timeString;
    }

    /**
     * 根据天气状况代码获取动画种类
     */
    public static int getWeatherAnimType(int weatherCode, boolean isNight) {
        int animType = 0;

        // Code 1 depends on night (4 at night, 5 by day), grouped codes share one type, and any
        // code not listed gives 0.
        switch (weatherCode) {
            case 1:
                animType = isNight ? 4 : 5;
                break;
            case 2:
            case 4:
                animType = 2;
                break;
            case 7:
                animType = 3;
                break;
            case 6:
            case 8:
            case 9:
            case 14:
            case 15:
            case 20:
                animType = 7;
                break;
            case 16:
            case 17:
                animType = 10;
                break;
            case 19:
            case 21:
                animType = 12;
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                animType = 9;
                break;
            case 18:
                animType = 11;
                break;
            default:
                animType = 0;
                break;
        }

        return animType;
    }

    /**
     * 判断当前语言的中英文环境
     */
    public static boolean isLanguageZh(Context context) {
        // The locale comes from the resource configuration, so it follows the language the app's
        // resources are using.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The language decides, whatever the region is.
        if (language.equals("zh")) {
            return true;
        }
        return false;
    }
}
