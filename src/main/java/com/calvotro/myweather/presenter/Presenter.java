/*
 * Sits between storage, the network and the views. City entries, cached weather JSON and the
 * user's module choices live in SharedPreferences files; requests go out through NetController,
 * and results reach the screens as EventBus messages. A typical request shows the cache first and
 * then asks the server. The static converters turn one WeatherInfo into card, chart, timeline,
 * world list and widget data. Every temperature passes through the Celsius setting, and every
 * "now" is taken in the city's own time zone, so day and night follow the city and not the phone.
 */
package com.calvotro.myweather.presenter;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.ChartDateModel;
import com.calvotro.myweather.models.EventBusMessageMainWeatherCardData;
import com.calvotro.myweather.models.EventBusMessageRefreshWeather;
import com.calvotro.myweather.models.EventBusMessageWorldList;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.ModuleListData;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.models.UserFilterData;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.models.WidgetListData;
import com.calvotro.myweather.models.WidgetSingleAqiData;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.models.WorldListData;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.styleControl.BaseStyleSetter;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.TimeLineOverview;
import com.calvotro.myweather.ui.widget.WidgetList;
import com.calvotro.myweather.ui.widget.WidgetSingleAqi;
import com.calvotro.myweather.ui.widget.WidgetSingleSmall;
import com.calvotro.myweather.ui.widget.WidgetSingleTemp;
import com.calvotro.myweather.ui.widget.WidgetSingleWeek;
import com.calvotro.myweather.ui.widget.WidgetTimeSingle;
import com.calvotro.myweather.ui.widget.WidgetTimeSquare;
import com.calvotro.myweather.ui.widget.WidgetTimeTemp;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps the city list, the weather cache and the user's module choices, starts the requests
 * through NetController and turns a WeatherInfo into the data each screen and widget shows.
 */
public class Presenter {

    /**
     * The three providers that refreshTimeWidgets updates on their own; ALL_WIDGETS lists them
     * again.
     */
    private static final Class<?>[] TIME_WIDGETS = {WidgetTimeTemp.class, WidgetTimeSquare.class,
            WidgetTimeSingle.class};
    /**
     * Every provider this class looks up or refreshes; a new widget class must be added here
     * before its ids are counted or refreshed.
     */
    private static final Class<?>[] ALL_WIDGETS = {WidgetSingleAqi.class, WidgetSingleSmall.class,
            WidgetSingleWeek.class, WidgetSingleTemp.class, WidgetList.class, WidgetTimeTemp.class,
            WidgetTimeSquare.class, WidgetTimeSingle.class};
    // The single-city widgets and the notification show at most a week of days.
    private static final int WIDGET_DAYS = 7;

    /**
     * Always the application context (see the constructor), so keeping this object around holds on
     * to no Activity.
     */
    private Context context;

    public Presenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /*
     * cities
     */
    public List<LocationInfo> getSavedLocationInfos() {
        return readLocationInfos(SharedPreferenceHelper.getLocationPreference(context));
    }

    /**
     * Contacts come from their own file, read and sorted the same way as the cities.
     */
    public List<LocationInfo> getSavedContactInfos() {
        return readLocationInfos(SharedPreferenceHelper.getContactPreference(context));
    }

    /**
     * Takes every value in the file, whatever its key, so each stored value must be a JSON string;
     * the cast fails on any other type.
     */
    private static List<LocationInfo> readLocationInfos(SharedPreferences preferences) {
        List<LocationInfo> infos = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            infos.add(JSON.parseObject((String) json, LocationInfo.class));
        }
        // Ascending index. The sort is stable, so equal indexes keep the map's iteration order,
        // which SharedPreferences does not fix.
        Collections.sort(infos, new Comparator<LocationInfo>() {
            @Override
            public int compare(LocationInfo a, LocationInfo b) {
                return a.getIndex() - b.getIndex();
            }
        });
        return infos;
    }

    /**
     * The Today pager and the world list follow this order: the located city first (while
     * locating is on and a city was found), then the saved cities and contacts by index.
     */
    public List<LocationInfo> getAllLocationInfos() {
        // The located city is built first, so it can head the list.
        List<LocationInfo> infos = new ArrayList<>();
        LocationInfo located = getLocatedInfo();
        // isLocated is the locating switch; a located entry stays stored while locating is off,
        // and this check keeps it out of the list.
        if (SharedPreferenceHelper.isLocated(context) && located != null && located.getToken() != null) {
            infos.add(located);
        }
        // Saved entries without a token are dropped, which lets getLocationInfoByToken call equals
        // on every token without a null check.
        for (LocationInfo info : getSavedLocationInfos()) {
            if (info.getToken() != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Same order as getAllLocationInfos; this is the token list the weather requests send.
     */
    public List<String> getAllLocationTokens() {
        List<String> tokens = new ArrayList<>();
        for (LocationInfo info : getAllLocationInfos()) {
            tokens.add(info.getToken());
        }
        return tokens;
    }

    /**
     * The located city as NetController stores it, or null before the first location.
     */
    public LocationInfo getLocatedInfo() {
        // Read from the default preference file, not the location file, so the located city never
        // shows up in getSavedLocationInfos.
        String json = SharedPreferenceHelper.getDefaultPreference(context).getString("preference_located_info", null);
        return json == null ? null : JSON.parseObject(json, LocationInfo.class);
    }

    public String getLocatedToken() {
        LocationInfo info = getLocatedInfo();
        return info == null ? null : info.getToken();
    }

    public LocationInfo getLocationInfoByToken(String token) {
        // Linear search over the full list, so the located city matches too; when a token is both
        // located and saved, the located entry wins because it comes first.
        for (LocationInfo info : getAllLocationInfos()) {
            if (info.getToken().equals(token)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Null when the token is no longer in the city list.
     */
    public String getCityNameByToken(String token) {
        LocationInfo info = getLocationInfoByToken(token);
        return info == null ? null : getCityNameByInfo(info);
    }

    /**
     * A contact shows the person's name; a city shows its name in the app's language.
     */
    public String getCityNameByInfo(LocationInfo info) {
        // A non-null cityName marks a contact, whose name is shown in every language; a city shows
        // name under Chinese and nameEn under any other language.
        return info.getCityName() != null || FormateHelper.isLanguageZh(context) ? info.getName() : info.getNameEn();
    }

    /**
     * A contact is kept under its id, so editing it replaces the entry; a city under its token.
     */
    public void saveLocationInfo(LocationInfo info) {
        // Adds the entry or overwrites the one under the same key; its index is left as it was
        // given.
        SharedPreferenceHelper.getLocationPreference(context).edit()
                .putString(getLocationKey(info), JSON.toJSONString(info)).apply();
        // Posted after apply, which updates the in-memory values at once, so a receiver that reads
        // the list sees the new entry.
        postOnMainThread(new EventBusMessageRefreshWeather(true, true, info));
    }

    /**
     * Replaces the saved list with this one, in this order.
     */
    public void saveLocationInfos(List<LocationInfo> infos) {
        // SharedPreferences applies clear before the puts of the same editor, whatever order they
        // were called in, so stale entries go and the new ones stay.
        SharedPreferences.Editor editor = SharedPreferenceHelper.getLocationPreference(context).edit().clear();
        for (int i = 0; i < infos.size(); i++) {
            // Index becomes the list position: saving [B, A] stores B with 0 and A with 1, so the
            // next read sorts them back in that order. The caller's objects are changed as well.
            infos.get(i).setIndex(i);
            editor.putString(getLocationKey(infos.get(i)), JSON.toJSONString(infos.get(i)));
        }
        editor.apply();
        postOnMainThread(new EventBusMessageRefreshWeather(true));
    }

    private static String getLocationKey(LocationInfo info) {
        // Two cities with the same token and no id share one key, so saving the second overwrites
        // the first.
        return info.getId() != null ? info.getId() : info.getToken();
    }

    // The receivers change the pager, so they must run on the main thread.
    private static void postOnMainThread(final Object event) {
        // A new Handler on the main looper each time; the event is always delivered later, never
        // inline, even when this is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /*
     * weather cache
     */
    public void saveWeatherInfoString(String token, String json) {
        // Keyed by token, so a later answer for the same city replaces the earlier one and the
        // cache holds one answer per city.
        SharedPreferenceHelper.getWeatherPreference(context).edit().putString(token, json).apply();
    }

    public WeatherInfo getCacheWeatherInfo(String token) {
        String json = SharedPreferenceHelper.getWeatherPreference(context).getString(token, null);
        // Parses on every call and keeps nothing in memory, so a caller that needs the object
        // twice should keep the result.
        return json == null ? null : JSON.parseObject(json, WeatherInfo.class);
    }

    /**
     * The cached weather of every city in the city-list order; cities never loaded are left out.
     */
    public List<WeatherInfo> getAllCacheWeatherInfos() {
        List<WeatherInfo> infos = new ArrayList<>();
        // Follows getAllLocationTokens, so when the located city is shown and loaded it comes
        // first.
        for (String token : getAllLocationTokens()) {
            WeatherInfo info = getCacheWeatherInfo(token);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The Today tab's subtitle: the current temperature and weather, e.g. "21° Sunny".
     */
    public String getTabSubTitle(WeatherInfo info) {
        if (info == null) {
            return null;
        }
        // Night follows the city's hour now: at 19:00 in the city's zone the night text is used,
        // even when the phone's clock shows morning.
        return getTemperature(context, info.getCur_c(), info.getCur_f()) + " " + FormateHelper.getWeatherTextByCode(
                context, info.getCur_code(), isNight(getCityCalendar(info, System.currentTimeMillis() / 1000)));
    }

    /*
     * requests
     */

    /**
     * Shows the cached weather first, then asks the server; "" means every city.
     */
    public void requestWeatherInfos(String token) {
        new ShowWeatherInfoCacheAsyncTask(context).execute(token);
        // Token "" asks for every city in list order; any other token asks for that city alone.
        NetController.getInstance(context).requestWeatherInfo(
                "".equals(token) ? getAllLocationTokens() : Collections.singletonList(token), false);
    }

    public void requestWeatherInfosByNet(boolean isWorldList) {
        // Always every city; the flag is passed on to NetController unchanged.
        NetController.getInstance(context).requestWeatherInfo(getAllLocationTokens(), isWorldList);
    }

    /**
     * Posts the list from the cache at once (an empty list when there is no city), then asks the
     * server for 10 days of every city.
     */
    public void requestWorldListWeatherInfos() {
        // EventBus.post delivers on the calling thread, unlike postOnMainThread; 10 is the number
        // of forecast days each row gets.
        EventBus.getDefault().post(new EventBusMessageWorldList(getWorldListData(context, getAllCacheWeatherInfos(), 10)));
        requestWeatherInfosByNet(true);
    }

    /**
     * Builds the card of one city from the cache off the main thread, so it arrives after the
     * caller's views are set up.
     */
    public void requestWeatherCardInfos(final String token) {
        // Runs on a pool thread, so the card message below is also posted from that thread.
        ThreadPoolController.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Null here means no cache or fewer than two forecast days; either case starts a
                // fresh request, and with a null token nothing is sent.
                MainWeatherCard.MainWeatherCardData data = getMainWeatherCardData(context, getCacheWeatherInfo(token));
                if (data != null) {
                    EventBus.getDefault().post(new EventBusMessageMainWeatherCardData(data));
                } else if (token != null) {
                    // not loaded yet: the card comes with the server's answer (EventBusMessageDetailData)
                    NetController.getInstance(context).requestWeatherInfo(Collections.singletonList(token), false);
                }
            }
        });
    }

    /**
     * Nearby cities are asked around the first city with cached weather; without one the server
     * gets no coordinates.
     */
    public void requestImportantCityInfos() {
        List<WeatherInfo> infos = getAllCacheWeatherInfos();
        // Coordinates of the first cached city in list order, turned into text by String.valueOf.
        String lat = infos.isEmpty() ? null : String.valueOf(infos.get(0).getLatitude());
        String lng = infos.isEmpty() ? null : String.valueOf(infos.get(0).getLongitude());
        NetController.getInstance(context).requestImportantCity(lat, lng);
    }

    public void requestUserFilterInfos() {
        NetController.getInstance(context).requestUserFilterInfo();
    }

    public void requestHonoredInfos() {
        NetController.getInstance(context).requestHonoredInfo();
    }

    /*
     * modules: the user's choices are kept under the keys the weather data names them by
     * (target_f: the timeline rows' user_filter, target_p: the table items'), checked state in
     * the custom-enabled file and a module's position in the custom-order file
     */

    /**
     * With useCustom the stored choices replace the server's defaults and order.
     */
    public List<ModuleListData> getModuleListDatas(List<UserFilterData.FilterEntity> filters, boolean useCustom) {
        List<ModuleListData> modules = new ArrayList<>();
        if (filters == null) {
            // An empty list, not null, so callers can loop over the result without a check.
            return modules;
        }
        SharedPreferences enabled = SharedPreferenceHelper.getUserFilterCustomEnabledPreference(context);
        SharedPreferences order = SharedPreferenceHelper.getUserFilterCustomOrderPreference(context);
        for (UserFilterData.FilterEntity filter : filters) {
            List<ModuleListData.SubData> subDatas = new ArrayList<>();
            if (filter.getSubs() != null) {
                for (UserFilterData.FilterEntity.SubsEntity sub : filter.getSubs()) {
                    // A sub item's choice is stored under its target_p, falling back to its own
                    // key; a module's choice is stored under target_f.
                    String subKey = getFilterKey(sub.getTarget_p(), sub.getKey());
                    // Without useCustom, or when no choice is stored, the server's default
                    // decides: any non-zero default means checked.
                    boolean checked = useCustom ? enabled.getBoolean(subKey, sub.getDefaultX() != 0) : sub.getDefaultX() != 0;
                    subDatas.add(new ModuleListData.SubData(sub.getKey(), sub.getTitle(), sub.getCaption(),
                            sub.getTarget_f(), sub.getTarget_p(), filter.getPriority(), checked));
                }
            }
            String key = getFilterKey(filter.getTarget_f(), filter.getKey());
            boolean checked = useCustom ? enabled.getBoolean(key, filter.getDefaultX() != 0) : filter.getDefaultX() != 0;
            modules.add(new ModuleListData().setKey(filter.getKey()).setTitle(filter.getTitle())
                    .setSubTitle(filter.getCaption()).setPriority(filter.getPriority()).setChecked(checked)
                    .setIndex(useCustom ? order.getInt(key, filter.getOrder()) : filter.getOrder())
                    .setFixed(filter.getFixed() != 0).setFold(filter.getFold() != 0)
                    .setTarget_f(filter.getTarget_f()).setTarget_p(filter.getTarget_p()).setSubDatas(subDatas));
        }
        // Ordered by ModuleListData's own comparison of these fields.
        Collections.sort(modules);
        return modules;
    }

    public void saveModuleCustom(List<ModuleListData> modules) {
        // null while the server's list has not arrived
        if (modules == null) {
            return;
        }
        SharedPreferences.Editor enabled = SharedPreferenceHelper.getUserFilterCustomEnabledPreference(context).edit();
        SharedPreferences.Editor order = SharedPreferenceHelper.getUserFilterCustomOrderPreference(context).edit();
        // Position in the list as the user left it becomes the stored order, e.g. a module dragged
        // to the top stores 0.
        for (int i = 0; i < modules.size(); i++) {
            ModuleListData module = modules.get(i);
            String key = getFilterKey(module.getTarget_f(), module.getKey());
            enabled.putBoolean(key, module.isChecked());
            order.putInt(key, i);
            if (module.getSubDatas() != null) {
                for (ModuleListData.SubData sub : module.getSubDatas()) {
                    // Sub items store only their checked state; their order is not saved.
                    enabled.putBoolean(getFilterKey(sub.getTarget_p(), sub.getKey()), sub.isChecked());
                }
            }
        }
        // Two separate files are applied one after the other, so the pair is not written as one
        // unit.
        enabled.apply();
        order.apply();
    }

    private static String getFilterKey(String target, String key) {
        // Target first, key as fallback; two entries with the same target share one stored choice.
        return target != null ? target : key;
    }

    /**
     * After this, getModuleListDatas with useCustom falls back to the server's defaults, and
     * getTimeLineData treats every module as on, since a missing key reads as true there.
     */
    public void clearUserFilter() {
        SharedPreferenceHelper.getUserFilterCustomEnabledPreference(context).edit().clear().apply();
        SharedPreferenceHelper.getUserFilterCustomOrderPreference(context).edit().clear().apply();
        SharedPreferenceHelper.getUserFilterPriorityPreference(context).edit().clear().apply();
        SharedPreferenceHelper.getUserFilterTargetPreference(context).edit().clear().apply();
    }

    /*
     * weather to screen data
     */

    /**
     * Today's panel (current weather and today's forecast) and tomorrow's; null without two days
     * of forecast.
     */
    public static MainWeatherCard.MainWeatherCardData getMainWeatherCardData(Context context, WeatherInfo info) {
        // Index 0 is today and index 1 is tomorrow; a forecast with a single day gives null, and
        // so no card.
        if (info == null || info.getFuture() == null || info.getFuture().size() < 2) {
            return null;
        }
        StyleController style = StyleController.getInstance(context);
        // Night is judged from the current time, while the time shown on the card is when the data
        // was updated.
        boolean night = isNight(getCityCalendar(info, System.currentTimeMillis() / 1000));
        Calendar updated = getCityCalendar(info, info.getUpdated());

        // getCardPanel fills the current fields with the forecast day, and the lines below
        // overwrite them with the live values, so this order must stay.
        MainWeatherCard.MainWeatherCardData.WeatherData today = getCardPanel(context, style,
                info.getFuture().get(0), info.getEncountering());
        today.setCurrentWeatherCode(info.getCur_code()).setCurrentCalendar(updated);
        today.setCurrentWeatherText(FormateHelper.getWeatherTextByCode(context, info.getCur_code(), night));
        today.setCurrentWeatherImageUri(style.getWeatherHdImageUrlByCode(info.getCur_code(), night));
        today.setCurrentTemperatureText(getTemperature(context, info.getCur_c(), info.getCur_f()));
        today.setCurrentTimeText(FormateHelper.getTimeString(context, updated));
        // The current weekday is taken from the forecast day of index 0.
        today.setCurrentWeekText(today.getFutureWeekText());
        today.setHasAqi(info.isHas_aqi());
        today.setAirLevel(info.getAir_level());
        today.setTitleAirText(getAirText(context, info.getAir_quality(), info.getAir_level()));

        MainWeatherCard.MainWeatherCardData data = new MainWeatherCard.MainWeatherCardData().setIsNight(night);
        data.setTodayData(today);
        data.setTomorrowData(getCardPanel(context, style, info.getFuture().get(1), info.getEncountering_tmr()));
        return data;
    }

    /**
     * One day's forecast in both the current and the future fields (the tomorrow panel reads
     * both); the subtitles tell when the weather of the day's first change starts and ends.
     */
    private static MainWeatherCard.MainWeatherCardData.WeatherData getCardPanel(Context context, StyleController style,
            WeatherInfo.FutureEntity day, List<WeatherInfo.EncounteringEntity> encountering) {
        MainWeatherCard.MainWeatherCardData.WeatherData data = new MainWeatherCard.MainWeatherCardData.WeatherData();
        // Forecast texts and icons are looked up without a night flag, unlike the current weather,
        // which passes one.
        String text = FormateHelper.getWeatherTextByCode(context, day.getCode());
        String uri = style.getWeatherHdImageUrlByCode(day.getCode());
        String week = FormateHelper.getWeekString(context, day.getDay());
        data.setFutureWeatherCode(day.getCode()).setCurrentWeatherCode(day.getCode()).setFutureWeatherImageUri(uri)
                .setCurrentDateText(DateFormat.format("MM.dd", day.getDate()) + " " + week);
        data.setCurrentWeatherImageUri(uri);
        data.setFutureWeatherText(text);
        data.setCurrentWeatherText(text);
        data.setFutureWeekText(week);
        // Low first, then high: a day of 12 and 20 reads "12°~20°".
        data.setFutureTemperatureText(getTemperature(context, day.getLow_c(), day.getLow_f()) + "~"
                + getTemperature(context, day.getHigh_c(), day.getHigh_f()));
        if (encountering != null && !encountering.isEmpty()) {
            // Only the first change is shown; the top line says when it starts, the bottom line
            // when it ends and what follows.
            WeatherInfo.EncounteringEntity change = encountering.get(0);
            data.setSubTitleTopText(getEncounteringText(context, change.getTime_text(), change.getTime_range(), change.getCode()));
            data.setSubTitleBottomText(getEncounteringText(context, change.getEnd_text(), change.getEnd_range(), change.getNext_code()));
        }
        return data;
    }

    // The server's text for the moment, else the part of the day (ranges 1-7), then the weather.
    private static String getEncounteringText(Context context, String text, int range, int code) {
        // With no server text, range picks a part-of-day text; the weather text follows after a
        // space.
        return (text != null ? text : FormateHelper.getEncounteringString(context, range)) + " "
                + FormateHelper.getWeatherTextByCode(context, code);
    }

    /**
     * Yesterday (the last past day, shown dimmed), then every forecast day.
     */
    public static MainWeatherChart.MainWeatherChartData getMainWeatherChartData(Context context, WeatherInfo info) {
        if (info == null || info.getFuture() == null) {
            return null;
        }
        StyleController style = StyleController.getInstance(context);
        List<ChartDateModel> dates = new ArrayList<>();
        if (info.getPast() != null && !info.getPast().isEmpty()) {
            // The last past entry is taken as yesterday, so the past list must end with the most
            // recent day.
            WeatherInfo.PastEntity day = info.getPast().get(info.getPast().size() - 1);
            // the date is yyyy-MM-dd
            dates.add(getChartDate(context, FormateHelper.getWeekString(context, day.getDay()),
                    day.getDate().substring(5).replace('-', '.'), style.getWeatherSmallImageUrlByCode(day.getCode()),
                    day.getHigh_c(), day.getLow_c(), day.getHigh_f(), day.getLow_f()));
        }
        for (int i = 0; i < info.getFuture().size(); i++) {
            WeatherInfo.FutureEntity day = info.getFuture().get(i);
            // Index 0 is labelled with the "today" string; every later day shows its weekday.
            dates.add(getChartDate(context, i == 0 ? context.getString(R.string.today) : FormateHelper.getWeekString(context, day.getDay()),
                    DateFormat.format("MM.dd", day.getDate()).toString(), style.getWeatherSmallImageUrlByCode(day.getCode()),
                    day.getHigh_c(), day.getLow_c(), day.getHigh_f(), day.getLow_f()));
        }
        MainWeatherChart.MainWeatherChartData data = new MainWeatherChart.MainWeatherChartData();
        data.setChartDates(dates);
        return data;
    }

    private static ChartDateModel getChartDate(Context context, String title, String date, String iconUri,
            int highC, int lowC, int highF, int lowF) {
        // The unit setting is read for each column; the model keeps only the chosen numbers, so a
        // unit change needs the data built again.
        boolean celsius = SharedPreferenceHelper.isCelsius(context);
        ChartDateModel model = new ChartDateModel();
        model.setTitleText(title);
        model.setDateText(date);
        model.setIconUri(iconUri);
        model.setTempHigh(celsius ? highC : highF);
        model.setTempLow(celsius ? lowC : lowF);
        return model;
    }

    /**
     * The timeline rows, without the ads the user hid and the modules and items the user turned
     * off, sorted by priority and then by the user's module order.
     */
    public static List<TimeLineData> getTimeLineData(Context context, WeatherInfo info) {
        if (info == null || info.getTimeline() == null) {
            return null;
        }
        SharedPreferences adHide = SharedPreferenceHelper.getAdHidePreference(context);
        SharedPreferences enabled = SharedPreferenceHelper.getUserFilterCustomEnabledPreference(context);
        SharedPreferences order = SharedPreferenceHelper.getUserFilterCustomOrderPreference(context);
        StyleController style = StyleController.getInstance(context);
        // Timeline times are compared with this moment in the city's own zone to mark today's
        // rows.
        Calendar now = getCityCalendar(info, System.currentTimeMillis() / 1000);
        List<TimeLineData> timeLineDatas = new ArrayList<>();
        for (WeatherInfo.TimelineEntity entity : info.getTimeline()) {
            String key = entity.getUser_filter();
            // A row is skipped when its ad is hidden, when its module is off (a missing key counts
            // as on), or when it is an overview row (type 8) without hours.
            if ((entity.getAd_id() != null && adHide.getBoolean(entity.getAd_id(), false))
                    || (key != null && !enabled.getBoolean(key, true))
                    || (entity.getType() == 8 && entity.getHours() == null)) {
                continue;
            }
            // Each row's time is unix seconds turned into the city's zone.
            Calendar time = getCityCalendar(info, entity.getTime());
            TimeLineData data = new TimeLineData();
            data.setType(entity.getType());
            data.setCode(entity.getCode());
            // stick_top "1" pins the row at the top, "2" pins it under the first
            data.setStickTop("1".equals(entity.getStick_top()));
            // Today means the same year and day of year in the city's zone; a row at 23:30 city
            // time yesterday is not today even when the phone's date matches.
            data.setSecondStickTop("2".equals(entity.getStick_top()))
                    .setIsToday(time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                            && time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
                    .setPriority(entity.getPriority()).setOrder(key == null ? -1 : order.getInt(key, -1))
                    .setUserFilterManage(entity.getUser_filters_manage() != 0).setForceBadge(entity.getForce_badge() != 0)
                    .setCardTableDatas(FormateHelper.getCardTableMap(context, entity, enabled)).setKvPairs(entity.getKv_pairs())
                    .setTimePic(entity.getTime_pic()).setRightPic(entity.getPic()).setAdPic(entity.getAd_pic())
                    .setAdId(entity.getCant_hide() != 0 ? null : entity.getAd_id())
                    .setBundleId(entity.getBundle_id()).setPicLink(entity.getLink());
            // time_type 0 is a time of day, any other a date with its weekday under it
            if (entity.getTime_custom() != null) {
                // time_custom wins over time; a time of 0 leaves the title unset.
                data.setDateTitle(entity.getTime_custom());
            } else if (entity.getTime() != 0) {
                data.setDateTitle(entity.getTime_type() == 0 ? FormateHelper.getTimeString(context, time)
                        : DateFormat.format("MM.dd", time).toString());
            }
            // The weekday subtitle appears only for date rows that have a time.
            if (entity.getTime_type() != 0 && entity.getTime() != 0) {
                data.setDateSubTitle(FormateHelper.getWeekString(context, time.get(Calendar.DAY_OF_WEEK)));
            }
            // The server's title, else the weather text of the code; the subtitle falls back from
            // caption to text.
            data.setWeatherTitle(entity.getTitle() != null ? entity.getTitle()
                    : FormateHelper.getWeatherTextByCode(context, entity.getCode()));
            data.setWeatherSubTitle(entity.getCaption() != null ? entity.getCaption() : entity.getText());
            // Code 0 means no weather, so no icon; otherwise the row's own hour decides day or
            // night.
            if (entity.getCode() != 0) {
                data.setImageUri(style.getWeatherSmallImageUrlByCode(entity.getCode(), isNight(time)));
            }
            data.setBadges(entity.getBadges());
            data.setAirQuality(entity.getAir_quality());
            data.setAirLevel(entity.getAir_level());
            // Only overview rows get bars; the skip above made sure their hours are present.
            if (entity.getType() == 8) {
                data.setTimeLineOverviewData(getOverviewData(context, style, entity.getHours()));
            }
            timeLineDatas.add(data);
        }
        // Ordered by TimeLineData's own comparison; rows without a filter key carry order -1.
        Collections.sort(timeLineDatas);
        return timeLineDatas;
    }

    /**
     * The four bars of 0, 6, 12 and 18 o'clock; the 0 and 18 o'clock bars are night bars.
     */
    private static TimeLineOverview.TimeLineOverviewData getOverviewData(Context context, StyleController style,
            WeatherInfo.TimelineEntity.HoursEntity hours) {
        // Fixed slot order 0, 6, 12, 18, which the night test below relies on.
        WeatherInfo.TimelineEntity.HoursEntity.ZeroEntity[] slots = {hours.getZero(), hours.getSix(),
                hours.getTwelve(), hours.getEighteen()};
        boolean celsius = SharedPreferenceHelper.isCelsius(context);
        TimeLineOverview.TimeLineOverviewData data = new TimeLineOverview.TimeLineOverviewData();
        data.temperatures = new int[slots.length];
        data.icons = new String[slots.length];
        data.barTypes = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            // Slots 0 (midnight) and 3 (18 o'clock) count as night; they get night icons and bar
            // type 1.
            boolean night = i == 0 || i == 3;
            // One unit for all four bars, chosen from the setting when this is built.
            data.temperatures[i] = celsius ? slots[i].getC() : slots[i].getF();
            data.icons[i] = style.getWeatherSmallImageUrlByCode(slots[i].getCode(), night);
            data.barTypes[i] = night ? 1 : 0;
        }
        // a copy of its own, since the chart shifts its bars in place
        data.barData = data.temperatures.clone();
        // Set for every overview built here.
        data.hasPoint = true;
        return data;
    }

    /**
     * One row per city with the current weather and dayCount days of forecast.
     */
    public List<WorldListData> getWorldListData(Context context, List<WeatherInfo> infos, int dayCount) {
        StyleController style = StyleController.getInstance(context);
        List<WorldListData> worldListDatas = new ArrayList<>();
        for (WeatherInfo info : infos) {
            List<WorldListData.DateInfoData> days = new ArrayList<>();
            // A null future gives an empty day list; a 15-day forecast with dayCount 10 gives 10
            // days.
            for (int i = 0; info.getFuture() != null && i < info.getFuture().size() && i < dayCount; i++) {
                WeatherInfo.FutureEntity day = info.getFuture().get(i);
                days.add(new WorldListData.DateInfoData(style.getWeatherSmallImageUrlByCode(day.getCode()),
                        getTemperature(context, day.getHigh_c(), day.getHigh_f()),
                        getTemperature(context, day.getLow_c(), day.getLow_f())));
            }
            WorldListData data = new WorldListData(getAirText(context, info.getAir_quality(), info.getAir_level()),
                    getTemperature(context, info.getCur_c(), info.getCur_f()),
                    style.getWeatherSmallImageUrlByCode(info.getCur_code(), isNight(getCityCalendar(info, System.currentTimeMillis() / 1000))),
                    info.isHas_aqi(), days);
            // The city list's name is preferred; a token no longer in the list falls back to the
            // name inside the weather data.
            String name = getCityNameByToken(info.getToken());
            data.setTitle(name != null ? name : getWeatherName(context, info));
            data.setAirLevel(info.getAir_level());
            worldListDatas.add(data);
        }
        return worldListDatas;
    }

    /*
     * widgets; they draw with the classic icons on their own white or black background
     */

    /**
     * Arrays of up to a week of days, index 0 today; null without cached weather.
     */
    public WidgetSingleTempData getWidgetSingleTempData(String token) {
        WeatherInfo info = getCacheWeatherInfo(token);
        if (info == null || info.getFuture() == null) {
            return null;
        }
        // The classic icon set, not the chosen style, as the widgets draw on their own background.
        BaseStyleSetter setter = new BaseStyleSetter();
        boolean night = isNight(getCityCalendar(info, System.currentTimeMillis() / 1000));
        WidgetSingleTempData data = new WidgetSingleTempData();
        data.setToken(token);
        data.setName(getWeatherName(context, info));
        data.setWeatherString(FormateHelper.getWeatherTextByCode(context, info.getCur_code(), night));
        data.setWeatherImageUrl(setter.getDefaultSmallImageUrlByCode(info.getCur_code(), night));
        data.setTempString(getTemperature(context, info.getCur_c(), info.getCur_f()));
        data.setCurrentC(info.getCur_c());
        data.setCurrentF(info.getCur_f());
        data.setNotificationSmallIcon(setter.getNotifiImageResByCode(info.getCur_code(), night));
        if (info.isHas_aqi()) {
            data.setAqiString(getAirText(context, info.getAir_quality(), info.getAir_level()));
            data.setAqiShortString(FormateHelper.getAirLevelByCode(context, info.getAir_level())).setAirLevel(info.getAir_level());
        }
        // At most a week: a 15-day forecast gives arrays of 7, a 3-day one arrays of 3.
        int count = Math.min(info.getFuture().size(), WIDGET_DAYS);
        String[] weeks = new String[count];
        String[] icons = new String[count];
        int[] highC = new int[count];
        int[] lowC = new int[count];
        int[] highF = new int[count];
        int[] lowF = new int[count];
        for (int i = 0; i < count; i++) {
            WeatherInfo.FutureEntity day = info.getFuture().get(i);
            weeks[i] = i == 0 ? context.getString(R.string.today) : FormateHelper.getWeekString(context, day.getDay());
            // Forecast icons always use the day variant; only the current icon follows the city's
            // hour.
            icons[i] = setter.getDefaultSmallImageUrlByCode(day.getCode(), false);
            highC[i] = day.getHigh_c();
            lowC[i] = day.getLow_c();
            highF[i] = day.getHigh_f();
            lowF[i] = day.getLow_f();
        }
        data.setWeekString(weeks);
        data.setIcons(icons);
        data.setTempHighC(highC);
        data.setTempLowC(lowC);
        data.setTempHighF(highF);
        data.setTempLowF(lowF);
        return data;
    }

    /**
     * The current weather and up to six pollutants of the city's air timeline row.
     */
    public WidgetSingleAqiData getWidgetSingleAqiData(String token) {
        WeatherInfo info = getCacheWeatherInfo(token);
        if (info == null) {
            return null;
        }
        boolean night = isNight(getCityCalendar(info, System.currentTimeMillis() / 1000));
        WidgetSingleAqiData data = new WidgetSingleAqiData();
        data.setName(getWeatherName(context, info));
        if (info.isHas_aqi()) {
            // Longer than getAirText: the quality number, a space, then the long level text.
            data.setAqiString(info.getAir_quality() + " " + FormateHelper.getLongAirLevelByCode(context, info.getAir_level()));
        }
        data.setWeatherString(FormateHelper.getWeatherTextByCode(context, info.getCur_code(), night));
        data.setTempString(getTemperature(context, info.getCur_c(), info.getCur_f()));
        data.setWeatherImageUrl(new BaseStyleSetter().getDefaultSmallImageUrlByCode(info.getCur_code(), night));
        if (info.getTimeline() != null) {
            // Only the first row with air fields is used; the break leaves later rows unread.
            for (WeatherInfo.TimelineEntity entity : info.getTimeline()) {
                if (entity.getAir_fields() != null) {
                    Map<String, String> table = new LinkedHashMap<>();
                    for (int i = 0; i < entity.getAir_fields().size() && i < 6; i++) {
                        // A repeated key replaces the earlier value in place, so it keeps its
                        // first position and the table can hold fewer than six entries.
                        table.put(entity.getAir_fields().get(i).getK(), String.valueOf(entity.getAir_fields().get(i).getV()));
                    }
                    data.setTableMap(table);
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Today's forecast of each listed city that has cached weather.
     */
    public List<WidgetListData> getWidgetListDatas(List<String> tokens) {
        List<WidgetListData> widgetListDatas = new ArrayList<>();
        if (tokens == null) {
            return widgetListDatas;
        }
        for (String token : tokens) {
            WeatherInfo info = getCacheWeatherInfo(token);
            // A city without cache or forecast is left out, so the result can be shorter than the
            // token list.
            if (info == null || info.getFuture() == null || info.getFuture().isEmpty()) {
                continue;
            }
            WeatherInfo.FutureEntity today = info.getFuture().get(0);
            WidgetListData data = new WidgetListData();
            data.setToken(token);
            data.setName(getWeatherName(context, info));
            // Day icon of the first forecast day, whatever the hour.
            data.setWeatherIconUrl(new BaseStyleSetter().getDefaultSmallImageUrlByCode(today.getCode(), false));
            data.setTempHighC(today.getHigh_c());
            data.setTempLowC(today.getLow_c());
            data.setTempHighF(today.getHigh_f());
            data.setTempLowF(today.getLow_f());
            widgetListDatas.add(data);
        }
        return widgetListDatas;
    }

    public List<Integer> getAllWidgetIds() {
        return getWidgetIds(context, ALL_WIDGETS);
    }

    public List<Integer> getAllTimeWidgetIds() {
        return getWidgetIds(context, TIME_WIDGETS);
    }

    public void refreshAllWidgets() {
        refreshWidgets(context, ALL_WIDGETS);
    }

    public static void refreshTimeWidgets(Context context) {
        refreshWidgets(context, TIME_WIDGETS);
    }

    private static List<Integer> getWidgetIds(Context context, Class<?>[] providers) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        List<Integer> ids = new ArrayList<>();
        for (Class<?> provider : providers) {
            // Ids are gathered provider by provider in array order; a provider with no placed
            // widget adds nothing.
            for (int id : manager.getAppWidgetIds(new ComponentName(context, provider))) {
                ids.add(id);
            }
        }
        return ids;
    }

    // Each provider redraws its placed widgets in onUpdate.
    private static void refreshWidgets(Context context, Class<?>[] providers) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : providers) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
            // Providers with no placed widget get no broadcast.
            if (ids.length > 0) {
                // setClass makes the intent explicit, so only that provider receives it, with its
                // own ids.
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }

    /*
     * helpers
     */
    private static String getTemperature(Context context, int celsius, int fahrenheit) {
        // Whole degrees of the chosen unit plus a degree sign, e.g. 21 and 70 give "21°" for
        // Celsius users and "70°" otherwise.
        return (SharedPreferenceHelper.isCelsius(context) ? celsius : fahrenheit) + "°";
    }

    private static String getAirText(Context context, int quality, int level) {
        // The quality number, a space, then the short level text of level.
        return quality + " " + FormateHelper.getAirLevelByCode(context, level);
    }

    private static String getWeatherName(Context context, WeatherInfo info) {
        // Chinese uses name; any other language uses name_en.
        return FormateHelper.isLanguageZh(context) ? info.getName() : info.getName_en();
    }

    /**
     * A moment (unix seconds) in the city's own time zone.
     */
    private static Calendar getCityCalendar(WeatherInfo info, long seconds) {
        // A null timezone falls back to the phone's zone; an id Java does not know gives GMT.
        Calendar calendar = info.getTimezone() == null ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone(info.getTimezone()));
        // seconds is a long, so multiplying by 1000 stays in range for any real timestamp.
        calendar.setTimeInMillis(seconds * 1000);
        return calendar;
    }

    private static boolean isNight(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Night runs from 18:00 to 05:59: hour 6 counts as day and hour 18 as night.
        return hour < 6 || hour >= 18;
    }
}
