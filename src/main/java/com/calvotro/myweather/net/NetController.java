/*
 * Sends the app's network calls through one shared Volley queue and turns the answers into stored
 * preferences, EventBus posts, widget refreshes and notifications. getInstance fills the holder
 * singleton's context, queue and Presenter on its first call only, so the instance methods need
 * getInstance to have run first. requestWeatherInfo guards the city-list fetch with the static
 * weatherRequestInProgress flag and sends a stored last-modified value per URL as
 * if_modified_since. It then hands the parsed cities to Presenter, which builds card, chart and
 * timeline data on a pool thread. The other methods each send one request and store or post its
 * parsed result, and searchCity cancels the previous search first.
 */
package com.calvotro.myweather.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.config.CommonApi;
import com.calvotro.myweather.models.EventBusMessageDetailData;
import com.calvotro.myweather.models.EventBusMessageHonored;
import com.calvotro.myweather.models.EventBusMessageLocatedInfo;
import com.calvotro.myweather.models.EventBusMessageRequestIsSuccess;
import com.calvotro.myweather.models.EventBusMessageUpdateInfo;
import com.calvotro.myweather.models.EventBusMessageUserFilter;
import com.calvotro.myweather.models.EventBusMessageWorldList;
import com.calvotro.myweather.models.ImportantCityInfo;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.SearchResult;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.models.UpdateInfoModel;
import com.calvotro.myweather.models.UserFilterData;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.models.WeatherPushBadData;
import com.calvotro.myweather.models.WeatherPushData;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.ThreadPoolController;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.receiver.PushReceiver;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.utils.NetHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetController {

    /**
     * Private, so the only instance is the one ControllerHolder creates.
     */
    private NetController() {
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Set once in getInstance from VolleyRequest's queue, and shared by every instance method.
     */
    RequestQueue requestQueue;


    /**
     * Used only by city-list weather requests: it is set before sending and cleared on no network,
     * on any response, or on error. A second city-list request made while one is pending returns
     * at once, while world-list requests neither check nor change it.
     */
    static boolean weatherRequestInProgress = false;

    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, so the long-lived singleton holds no reference to the
     * component that was passed in.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    Presenter presenter;

    /**
     * The null-context check means only the first caller's context is used to build the queue and
     * Presenter; later calls ignore their argument and return the same instance.
     */
    public static NetController getInstance(Context context) {
        if (ControllerHolder.instance.getContext() == null) {
            ControllerHolder.instance.setContext(context);
            ControllerHolder.instance.setRequestQueue(VolleyRequest.getInstance(context.getApplicationContext()).getRequestQueue());
            ControllerHolder.instance.setPresenter(new Presenter(context.getApplicationContext()));
        }
        return ControllerHolder.instance;
    }

    /**
     * The JVM creates the instance the first time ControllerHolder.instance is read, which happens
     * in getInstance.
     */
    private static class ControllerHolder {
        private static final NetController instance = new NetController();
    }

    /**
     * Holds the most recent weather request; each call replaces it.
     */
    StringRequest weatherRequest;

    /**
     * tokens are the cities to fetch in one call. isWorldList picks the result: a world-list
     * message built at once, or per-city detail data built on a pool thread.
     */
    public void requestWeatherInfo(final List<String> tokens, final boolean isWorldList) {
        if (!isWorldList) {
            if (weatherRequestInProgress) {
                return;
            }
            weatherRequestInProgress = true;
        }
        // Without a network the request is never sent, so failure is posted and the flag released
        // right here.
        if (!NetHelper.isNetConnected(context)) {
            EventBus.getDefault().post(new EventBusMessageRequestIsSuccess(false));
            if (!isWorldList) {
                weatherRequestInProgress = false;
            }
        } else {
            // The last-modified preference is keyed by the URL without the if_modified_since part,
            // so the same city list maps to the same entry.
            final SharedPreferences preferences = SharedPreferenceHelper.getLastModifiedPreference(context);
            final String url = CommonApi.getWeatherInfoApi(context, tokens);

            // When no value is stored for this URL, 1 is sent. For example, a stored 1500 gives
            // requestUrl = url + "&if_modified_since=1500".
            final long modified = preferences.getInt(url, 1);
            final String requestUrl = url + "&if_modified_since=" + modified;
            weatherRequest = new HazeRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    int requestModified = 0;
                    JSONObject info = null;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // last_modified is read before "ws", so if it is missing the exception
                        // skips both and info stays null.
                        requestModified = jsonResponse.getInt("last_modified");
                        info = jsonResponse.getJSONObject("ws");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared before parsing the cities so that an early return on 304 below still
                    // leaves the flag released; a world-list answer leaves the city list's flag.
                    if (!isWorldList) {
                        weatherRequestInProgress = false;
                    }
                    List<WeatherInfo> weatherInfoList = new ArrayList<>();
                    Calendar now = Calendar.getInstance();
                    if (info != null) {
                        try {
                            // Cities are read in the order of tokens, so weatherInfoList follows
                            // that order and its first element is the first token found.
                            for (String token : tokens) {
                                // A requested token missing from "ws" is skipped; the later cities
                                // are still read.
                                if (token != null && info.has(token)) {
                                    String json = info.getJSONObject(token).toString();
                                    if (json != null) {
                                        WeatherInfo weatherInfo = JSON.parseObject(json, WeatherInfo.class);
                                        // Error 0, 404, 500 and 600 entries are kept and cached by
                                        // token, and any other code is dropped. A 304 ends
                                        // onResponse at once.
                                        switch (weatherInfo.getError()) {
                                            case 0:
                                                weatherInfoList.add(weatherInfo);
                                                presenter.saveWeatherInfoString(token, json);
                                                break;
                                            // Returning here skips the remaining tokens, the
                                            // last-modified update, the widget refresh and the
                                            // posts. For example, with tokens [a, b] where a has
                                            // error 0 and b has 304, a is cached but no list is
                                            // posted.
                                            case 304:
                                                SharedPreferenceHelper.setLastRefreshTime(context,now.getTimeInMillis());
                                                EventBus.getDefault().post(new EventBusMessageRequestIsSuccess(true));
                                                return;
                                            case 404:
                                            case 500:
                                            case 600:
                                                weatherInfoList.add(weatherInfo);
                                                presenter.saveWeatherInfoString(token, json);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // clear() runs before putInt, so the preference file only ever holds the
                    // latest URL. Fetching a different city list therefore replaces the stored
                    // value of the previous one.
                    if (requestModified != modified) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.putInt(url, requestModified);
                        editor.apply();
                    }
                    // The refresh time is written even when no city was parsed.
                    SharedPreferenceHelper.setLastRefreshTime(context, now.getTimeInMillis());
                    // With no parsed city, nothing is posted, no widget is refreshed and no
                    // service is started.
                    if (weatherInfoList.size() != 0) {
                        if (isWorldList) {
                            EventBus.getDefault().post(new EventBusMessageWorldList(presenter.getWorldListData(context, weatherInfoList, 10)));
                        } else {
                            // Card, chart and timeline data are built off the calling thread, and
                            // the detail message is posted from the pool thread.
                            ThreadPoolController.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<EventBusMessageDetailData.DataWrapper> wrappers = new ArrayList<>();
                                    for (WeatherInfo weatherInfo : weatherInfoList) {
                                        String token = weatherInfo.getToken();
                                        MainWeatherCard.MainWeatherCardData cardData = Presenter.getMainWeatherCardData(context.getApplicationContext(), weatherInfo);
                                        MainWeatherChart.MainWeatherChartData chartData = Presenter.getMainWeatherChartData(context.getApplicationContext(), weatherInfo);
                                        List<TimeLineData> timeLineDatas =
                                                Presenter.getTimeLineData(context, weatherInfo);
                                        // A city with error 600, 500 or 404 and no card data gets
                                        // a token-only wrapper. Any other city gets the full card,
                                        // chart and timeline wrapper.
                                        if ((weatherInfo.getError() == 600 || weatherInfo.getError() == 500 || weatherInfo.getError() == 404) && cardData == null) {
                                            wrappers.add(new EventBusMessageDetailData.DataWrapper(token));
                                        } else {
                                            wrappers.add(new EventBusMessageDetailData.DataWrapper(token, cardData, chartData, timeLineDatas));
                                        }
                                    }
                                    EventBus.getDefault().post(new EventBusMessageDetailData(wrappers,false));
                                }
                            });
                        }
                        // This runs as soon as the pool task is queued, so widgets may refresh
                        // before the detail message is posted. The tab subtitle that follows is
                        // taken from the first parsed city.
                        presenter.refreshAllWidgets();
                        Intent intent = new Intent(context,PushService.class);
                        context.startService(intent);
                        ((AppApplication)context.getApplicationContext()).setTabTodaySubTitle(presenter.getTabSubTitle(weatherInfoList.get(0)));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Releasing the flag here as well as in onResponse means every ending of the
                    // request lets the next city-list fetch through.
                    if (!isWorldList) {
                        weatherRequestInProgress = false;
                    }
                    EventBus.getDefault().post(new EventBusMessageRequestIsSuccess(false));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    String locale;
                    switch (context.getApplicationContext().getResources().getConfiguration().locale.getCountry()) {
                        case "CN":
                            locale = "zh-Hans";
                            break;
                        case "TW":
                        case "HK":
                            locale = "zh-Hant";
                            break;
                        default:
                            locale = "en";
                            break;
                    }
                    headers.put("IC-Locale", locale);
                    headers.put("IC-App", "MWTR-a17");
                    return headers;
                }
            };
            // The request is sent only once it is added to the queue, and both listeners run after
            // that.
            requestQueue.add(weatherRequest);
        }


    }

    StringRequest locationNameRequest;

    /**
     * Sends the caller's params as a POST body and treats the first entry under "ws" as the
     * located city.
     */
    public void requestLocationName(final Map<String,String> params){
        final String url = CommonApi.getLocationNameApi(context);
        locationNameRequest = new HazeRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject info = null;
                try {
                    info = new JSONObject(response).getJSONObject("ws");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                WeatherInfo weatherInfo = null;
                // An empty "ws" object or a parse failure leaves weatherInfo null, so nothing is
                // saved or posted.
                if (info != null && info.keys().hasNext()){
                    try {
                        // Only the first key is read; any further cities in the answer are
                        // ignored.
                        String name = info.keys().next();
                        String json = info.getJSONObject(name).toString();
                        weatherInfo = JSON.parseObject(json,WeatherInfo.class);
                        // The answer is cached only when it carries a token, since the token is
                        // the cache key.
                        if (weatherInfo.getToken() != null) {
                            presenter.saveWeatherInfoString(weatherInfo.getToken(), json);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // Saves the located city as JSON under "preference_located_info" in the default
                // preferences, then posts it, so both readers see the same LocationInfo.
                if (weatherInfo != null && weatherInfo.getToken() != null){
                    LocationInfo locationInfo = new LocationInfo(weatherInfo.getToken(),
                            weatherInfo.getName(),
                            weatherInfo.getName_en(),
                            true,-1);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("preference_located_info", JSON.toJSONString(locationInfo));
                    editor.apply();
                    EventBus.getDefault().post(new EventBusMessageLocatedInfo(locationInfo));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getNetworkTimeMs();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                return params;
            }

            @Override
            public Map<String,String> getHeaders(){
                HashMap<String,String> headers = new HashMap<>();
                headers.put("IC-App","MWTR-a17");
                return headers;
            }
        };

        requestQueue.add(locationNameRequest);
    }

    StringRequest searchCityRequest;

    /**
     * The name is URL-encoded as UTF-8 before it goes into the URL. For example, "New York"
     * becomes "New+York".
     */
    public void searchCity(String cityName) {
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, so decoding
            // those bytes as UTF-8 leaves the text unchanged there.
            cityName = new String(cityName.getBytes(), "utf-8");
            cityName = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // On an encoding error the name keeps whatever form it had reached, and the search
            // still goes out.
            e1.printStackTrace();
        }
        String url = CommonApi.getSearchLocationApi(context, cityName);
        // Only the earlier search is cancelled, so only the latest search answers.
        cancelAllRequest();
        searchCityRequest = new HazeRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Posted as the SearchResult object itself, so subscribers receive it by that
                // type.
                SearchResult result = JSON.parseObject(response, SearchResult.class);
                if (result != null) {
                    EventBus.getDefault().post(result);
                }

            }
        }, new Response.ErrorListener() {
            // A failed search posts nothing, so subscribers get no answer for it.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(searchCityRequest);
    }

    StringRequest importantCityRequest;

    /**
     * Looks up cities near lat and lng, which are passed into the URL as strings, and posts the
     * parsed ImportantCityInfo when it is not null.
     */
    public void requestImportantCity(String lat, String lng) {
        String url = CommonApi.getImportantCityApi(context, lat, lng);
        importantCityRequest = new HazeRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    ImportantCityInfo info = JSON.parseObject(response, ImportantCityInfo.class);
                    if (info != null) {
                        EventBus.getDefault().post(info);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(importantCityRequest);
    }

    StringRequest pushInfoRequest;

    /**
     * A null token sends nothing. isToday and token are handed on to PushReceiver together with
     * the parsed data.
     */
    public void requestPushInfo(final String token, final boolean isToday) {
        if (token != null) {
            String url = CommonApi.getWeatherPushApi(context, token);
            pushInfoRequest = new HazeRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        // The parsed data goes to PushReceiver without a null check.
                        WeatherPushData data = JSON.parseObject(response, WeatherPushData.class);
                        PushReceiver.setPushNotification(context, data, isToday ,token);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            requestQueue.add(pushInfoRequest);

        }
    }

    StringRequest pushBadInfoRequest;

    /**
     * Fetches emergency items for one city and raises a bad-air notification at most once per
     * stored next time.
     */
    public void requestPushBadInfo(final String token) {
        if (token != null) {
            String url = CommonApi.getWeatherPushEmergencyApi(context, token);
            pushBadInfoRequest = new HazeRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    final WeatherPushBadData data = JSON.parseObject(response, WeatherPushBadData.class);
                    // an empty answer, or one without items, pushes nothing
                    if (data == null || data.getA() == null) {
                        return;
                    }

                    // Every item is checked, so each "bad_air" item in one answer runs the time
                    // check below.
                    for (int i = 0; i < data.getA().size(); i++) {
                        if (data.getA().get(i).getId() != null && data.getA().get(i).getId().equals("bad_air")) {
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            //下次推送时间
                            long nextTime = SharedPreferenceHelper.getLastBadNextTime(context);
                            // nextTime is multiplied by 1000 before it is compared with
                            // milliseconds, so it is stored in seconds; a stored 100 allows the
                            // next push once the clock passes 100000 ms. A stored 0 always allows
                            // a push.
                            if (nextTime == 0 || currentTime > nextTime * 1000) {//判断时间,防止send的过于频繁
                                PushReceiver.setPushBadNotification(context, data , token);
                                // Storing the item's next_time right away means a second "bad_air"
                                // item in the same answer is checked against this new value.
                                SharedPreferenceHelper.setLastBadNextTime(context,data.getA().get(i).getNext_time());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            requestQueue.add(pushBadInfoRequest);
        }
    }

    StringRequest userFilterRequest;

    /**
     * Saves the filter lists for all three languages, then posts only the list that matches the
     * device country.
     */
    public void requestUserFilterInfo() {
        String url = CommonApi.getFilterApi(context);
        userFilterRequest = new HazeRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any exception from parsing drops the answer without storing or posting anything.
                UserFilterData data;
                try {
                    data = JSON.parseObject(response, UserFilterData.class);
                } catch (Exception e) {
                    return;
                }
                // The language keys zh_hans, en and zh_hant are saved one at a time, and a
                // language missing from the answer keeps the value stored earlier.
                SharedPreferences userFilterPreferences = SharedPreferenceHelper.getUserFilterPreference(context);
                if (data.getZh_hans() != null) {
                    userFilterPreferences.edit().putString("zh_hans", JSON.toJSONString(data.getZh_hans())).apply();
                }
                if (data.getEn() != null) {
                    userFilterPreferences.edit().putString("en", JSON.toJSONString(data.getEn())).apply();
                }
                if (data.getZh_hant() != null) {
                    userFilterPreferences.edit().putString("zh_hant", JSON.toJSONString(data.getZh_hant())).apply();
                }
                // Uses the same country mapping as the weather headers: CN, then TW or HK, then
                // all other countries.
                switch (context.getApplicationContext().getResources().getConfiguration().locale.getCountry()) {
                    case "CN":
                        if (data.getZh_hans() != null) {
                            EventBus.getDefault().post(new EventBusMessageUserFilter(data.getZh_hans()));
                        }
                        break;
                    case "TW":
                    case "HK":
                        if (data.getZh_hant() != null) {
                            EventBus.getDefault().post(new EventBusMessageUserFilter(data.getZh_hant()));
                        }
                        break;
                    default:
                        if (data.getEn() != null) {
                            EventBus.getDefault().post(new EventBusMessageUserFilter(data.getEn()));
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(userFilterRequest);
    }

    StringRequest honoredRequest;

    /**
     * Uses a plain StringRequest, so no HazeRequest key is sent. The raw answer is stored under
     * its URL.
     */
    public void requestHonoredInfo() {
        final String url = CommonApi.getHonoredApi(context);
        honoredRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    HonoredModel info = null;
                    try {
                        // A parse error leaves info null, so nothing is stored or posted.
                        info = JSON.parseObject(response, HonoredModel.class);
                    } catch (com.alibaba.fastjson.JSONException e) {

                    }
                    if (info != null) {
                        SharedPreferences sharedPreferences = SharedPreferenceHelper.getHonoredPreference(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Clearing first keeps only the latest answer in the honored preference
                        // file.
                        editor.clear();
                        editor.putString(url, response);
                        editor.apply();
                        EventBus.getDefault().post(new EventBusMessageHonored(info));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(honoredRequest);
    }

    StringRequest updateInfoRequest;

    /**
     * isMustShow means the caller wants an answer in every case, including no update, a bad answer
     * or a network error.
     */
    public void requestUpdateInfo(final boolean isMustShow) {
        String url = CommonApi.getUpDateApi(context);
        updateInfoRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    UpdateInfoModel info = null;
                    try {
                        info = JSON.parseObject(response, UpdateInfoModel.class);
                    } catch (com.alibaba.fastjson.JSONException e) {

                    }
                    // The stored version the user chose to ignore; newer versions are offered
                    // again.
                    int ignoreVersion = SharedPreferenceHelper.getIgnoreVersion(context);
                    if (info != null) {

                        // The answer's version is compared with 17, the same number postPhoneInfo
                        // sends as version. For example, version 18 with an ignored version of 18
                        // posts only when isMustShow is true.
                        if (info.getVersion() > 17) {
                            if (info.getVersion() > ignoreVersion || isMustShow) {
                                EventBus.getDefault().post(new EventBusMessageUpdateInfo(
                                        isMustShow, info));
                            }
                        } else {
                            // A version of 17 or lower posts the single-argument true message, and
                            // only when the caller asked for an answer.
                            if (isMustShow) {
                                EventBus.getDefault().post(new EventBusMessageUpdateInfo(true));
                            }
                        }
                    } else {
                        // An unparsable answer posts the false message, the same one a network
                        // error posts.
                        if (isMustShow) {
                            EventBus.getDefault().post(new EventBusMessageUpdateInfo(false));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported only when the caller asked for an answer.
                if (isMustShow) {
                    EventBus.getDefault().post(new EventBusMessageUpdateInfo(false));
                }
            }
        });
        requestQueue.add(updateInfoRequest);
    }

    /**
     * Static, and it gets its queue from the given context, so it works before getInstance has
     * been called. It sends the device ID, version "17" and vendor "1" as form fields, and its
     * answer and errors are ignored.
     */
    public static void postPhoneInfo(final Context context) {
        RequestQueue requestQueue = VolleyRequest.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "http://app-push.example/app/mwtr_android/device_token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String ,String> getParams(){
                // Volley calls getParams when it builds the body, so the device ID is read at send
                // time.
                String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                int versionCode = 17;
                Map<String,String> params = new HashMap<>();
                params.put("uuid",uuid);//唯一标识
                params.put("version",String.valueOf(versionCode));//版本号
                params.put("vendor",String.valueOf(1));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        requestQueue.add(sr);
    }

    /**
     * searchCity calls this before it assigns the new request, so the filter compares against the
     * previous search. When there has been no search the field is null, and queued requests, which
     * are never null, do not match.
     */
    public void cancelAllRequest(){
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Only the search: a cancelled weather request would never clear its flag.
                return request == searchCityRequest;
            }
        });
    }
}
