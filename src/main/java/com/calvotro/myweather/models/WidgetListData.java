/*
 * Filled by Presenter.getWidgetListDatas from the first forecast day of a city's cached weather.
 * Both units are stored, so the widget can show either one without reading the cache again.
 */
package com.calvotro.myweather.models;

/**
 * One city row of the list widget: today's forecast in both units.
 */
public class WidgetListData {
    String token;
    String name;
    /**
     * The classic small icon of the day, always picked with the night flag false, whatever the
     * hour.
     */
    String weatherIconUrl;
    /**
     * The four temperatures are whole degrees, copied unchanged from the forecast day.
     */
    int tempHighC;
    int tempLowC;
    int tempHighF;
    int tempLowF;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeatherIconUrl() {
        return weatherIconUrl;
    }

    public void setWeatherIconUrl(String weatherIconUrl) {
        this.weatherIconUrl = weatherIconUrl;
    }

    public int getTempHighC() {
        return tempHighC;
    }

    public void setTempHighC(int tempHighC) {
        this.tempHighC = tempHighC;
    }

    public int getTempLowC() {
        return tempLowC;
    }

    public void setTempLowC(int tempLowC) {
        this.tempLowC = tempLowC;
    }

    public int getTempHighF() {
        return tempHighF;
    }

    public void setTempHighF(int tempHighF) {
        this.tempHighF = tempHighF;
    }

    public int getTempLowF() {
        return tempLowF;
    }

    public void setTempLowF(int tempLowF) {
        this.tempLowF = tempLowF;
    }
}
