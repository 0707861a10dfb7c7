/*
 * Holds either a list of per-token display bundles or a single WeatherInfo. It also holds flags
 * that record which constructor built it and whether the content came from cache. The list
 * constructor leaves weatherInfos null and sets isLocation false. The single-info constructor
 * leaves mDataWrappers null and sets isLocation true. Readers can branch on isLocation to pick the
 * field that is filled.
 */
package com.calvotro.myweather.models;

import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;

import java.util.ArrayList;
import java.util.List;

public class EventBusMessageDetailData {

    public boolean isCache;
    public List<WeatherInfo> weatherInfos;
    public boolean isLocation;
    public List<DataWrapper> mDataWrappers;

    public EventBusMessageDetailData(List<DataWrapper> dataWrappers,boolean isCache) {
        this.mDataWrappers = dataWrappers;
        this.isCache = isCache;
        this.isLocation = false;
    }
    /**
     * Wraps the one info in a new one-element list, so weatherInfos can still be read as a list.
     */
    public EventBusMessageDetailData(WeatherInfo info,boolean isCache) {
        weatherInfos = new ArrayList<>();
        weatherInfos.add(info);
        this.isCache = isCache;
        this.isLocation = true;
    }

    /**
     * Ties a token to its card, chart and timeline data. isSuccess records which constructor was
     * used. The token-only form leaves all three data fields null and isSuccess false.
     */
    public static class DataWrapper{
        public String token;
        public MainWeatherCard.MainWeatherCardData mMainWeatherCardData;
        public MainWeatherChart.MainWeatherChartData mMainWeatherChartDataData;
        public List<TimeLineData> mTimeLineDatas;
        public boolean isSuccess;

        public DataWrapper(String token,MainWeatherCard.MainWeatherCardData mainWeatherCardData,
                           MainWeatherChart.MainWeatherChartData mainWeatherChartDataData,List<TimeLineData> timeLineDatas) {
            this.token = token;
            this.mMainWeatherCardData = mainWeatherCardData;
            this.mMainWeatherChartDataData = mainWeatherChartDataData;
            this.mTimeLineDatas = timeLineDatas;
            this.isSuccess = true;
        }
        public DataWrapper(String token){
            this.token = token;
            this.isSuccess = false;
        }

    }
}
