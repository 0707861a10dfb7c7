/*
 * Loads cached weather on a background thread and turns it into one EventBus message for the UI.
 * The first token sets the scope: an empty string loads every cached entry, and any other value
 * loads only the entry for that token. For each non-null entry, Presenter builds card, chart and
 * timeline data, which are wrapped per token. The resulting list is posted from onPostExecute on
 * the main thread. Along the way, the application's today-tab subtitle is set from the first
 * entry.
 */
package com.calvotro.myweather.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.myweather.models.EventBusMessageDetailData;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShowWeatherInfoCacheAsyncTask extends AsyncTask<String, Integer, EventBusMessageDetailData> {

    Presenter presenter;
    Context context;

    public ShowWeatherInfoCacheAsyncTask(Context context) {
        this.context = context;
        presenter = new Presenter(context);
    }

    @Override
    protected EventBusMessageDetailData doInBackground(String... tokens) {
        return buildMessageData(tokens);
    }

    @Override
    protected void onPostExecute(EventBusMessageDetailData eventBusMessageDetailData) {
        postMessage(eventBusMessageDetailData);
    }

    /**
     * At least one token is required, because an empty varargs array fails on tokens[0]. A null
     * first token returns null, and that null is what gets posted.
     */
    protected EventBusMessageDetailData buildMessageData(String... tokens) {
        EventBusMessageDetailData data = null;
        if (tokens[0] != null) {
            List<WeatherInfo> weatherInfoList;
            if(tokens[0].equals("")){
                weatherInfoList = presenter.getAllCacheWeatherInfos();
            }else{
                weatherInfoList = new ArrayList<>();
                WeatherInfo weatherInfo = presenter.getCacheWeatherInfo(tokens[0]);
                weatherInfoList.add(weatherInfo);
            }
            // Only the first entry feeds the subtitle. With a single-token lookup, that entry is
            // used even when the cache returned null for it.
            if(weatherInfoList.size() > 0){
                AppApplication appApplication = (AppApplication)context.getApplicationContext();
                appApplication.setTabTodaySubTitle(presenter.getTabSubTitle(weatherInfoList.get(0)));
            }
            List<EventBusMessageDetailData.DataWrapper> dataWrappers = new ArrayList<EventBusMessageDetailData.DataWrapper>();
            for (WeatherInfo weatherInfo: weatherInfoList) {
                if(weatherInfo != null){
                    String token = weatherInfo.getToken();
                    MainWeatherCard.MainWeatherCardData cardData = Presenter.getMainWeatherCardData(context.getApplicationContext(), weatherInfo);
                    MainWeatherChart.MainWeatherChartData chartData =  Presenter.getMainWeatherChartData(context.getApplicationContext(), weatherInfo);
                    List<TimeLineData> timeLineDatas = Presenter.getTimeLineData(context, weatherInfo);
                    EventBusMessageDetailData.DataWrapper dataWrapper;
                    // Error 600 builds a wrapper that carries only the token. The card, chart and
                    // timeline data computed just above are dropped.
                    if (weatherInfo.getError() == 600) {
                        dataWrapper = new EventBusMessageDetailData.DataWrapper(token);
                    }else{
                        dataWrapper = new EventBusMessageDetailData.DataWrapper(token, cardData, chartData, timeLineDatas);
                    }
                    // The wrapper is marked failed only when all three parts are null. Otherwise
                    // isSuccess keeps whatever value the constructor gave it.
                    if(cardData == null && chartData == null && timeLineDatas == null){
                        //none of main card, chart and timelines got data
                        dataWrapper.isSuccess = false;
                    }
                    dataWrappers.add(dataWrapper);
                }

            }
            // Null entries were skipped, so the list can be shorter than the lookup result or even
            // empty. The flag passed here is always true.
            data = new EventBusMessageDetailData(dataWrappers, true);
        }
        return data;
    }


    protected void postMessage(EventBusMessageDetailData message) {
        EventBus.getDefault().post(message);
    }
}
