/*
 * Filled by Presenter.getWidgetSingleAqiData from a city's cached weather. The strings arrive
 * already formatted for display, with the temperature in the user's unit, so the widget only lays
 * them out.
 */
package com.calvotro.myweather.models;

import java.util.Map;

/**
 * Data of the single air-quality widget. tableMap holds up to six title/value pairs in display
 * order, so it should be an ordered map.
 */
public class WidgetSingleAqiData {
    String name;
    /**
     * Stays null when the city has no air data, because Presenter sets it only when has_aqi is
     * true.
     */
    String aqiString;
    String weatherString;
    String tempString;
    String weatherImageUrl;
    /**
     * Presenter passes a LinkedHashMap cut to six entries, and leaves this null when no timeline
     * row carries air fields.
     */
    Map<String, String> tableMap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAqiString() {
        return aqiString;
    }

    public void setAqiString(String aqiString) {
        this.aqiString = aqiString;
    }

    public String getWeatherString() {
        return weatherString;
    }

    public void setWeatherString(String weatherString) {
        this.weatherString = weatherString;
    }

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }

    public String getWeatherImageUrl() {
        return weatherImageUrl;
    }

    public void setWeatherImageUrl(String weatherImageUrl) {
        this.weatherImageUrl = weatherImageUrl;
    }

    public Map<String, String> getTableMap() {
        return tableMap;
    }

    public void setTableMap(Map<String, String> tableMap) {
        this.tableMap = tableMap;
    }
}
