/*
 * Holds weather infos together with a cache flag. isLocation is false when a whole list is passed
 * in, and true when a single info is wrapped into a new one-element list. The list form stores the
 * caller's list as given.
 */
package com.calvotro.myweather.models;

import java.util.ArrayList;
import java.util.List;

public class EventBusMessageWeatherInfo {

    public boolean isCache;
    public List<WeatherInfo> weatherInfos;
    public boolean isLocation;

    public EventBusMessageWeatherInfo(List<WeatherInfo> infos,boolean isCache) {
        this.weatherInfos = infos;
        this.isCache = isCache;
        this.isLocation = false;
    }
    public EventBusMessageWeatherInfo(WeatherInfo info,boolean isCache) {
        weatherInfos = new ArrayList<>();
        weatherInfos.add(info);
        this.isCache = isCache;
        this.isLocation = true;
    }
}
