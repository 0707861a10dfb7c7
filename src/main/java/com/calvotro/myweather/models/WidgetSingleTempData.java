/*
 * Holds display strings, an air level, two current temperatures and four forecast temperature
 * arrays for one region, with no logic beyond getters and setters. Any formatting of the strings
 * happens in callers before the setters run.
 */
package com.calvotro.myweather.models;

public class WidgetSingleTempData {
    String token;//地区token
    String name;//地区名称
    String weatherString;//天气状态描述
    String weatherImageUrl;//天气icon
    String tempString;//温度描述字符串
    String aqiString;//空气质量描述
    String aqiShortString;//空气质量缩略描述
    /**
     * weekString, the four temperature arrays and icons are separate arrays with no length check
     * between them. Code indexing one array by another's position must check each length itself.
     */
    String[] weekString;//一周描述
    /**
     * Plain int, 0 until setNotificationSmallIcon runs.
     */
    int notificationSmallIcon;
    int airLevel;//空气质量等级
    /**
     * currentC and currentF are set separately and never derived from each other.
     */
    int currentC;//当前气温(C)
    int currentF;//当前气温(F)
    int[] tempHighC;//预报高温(C)
    int[] tempLowC;//预报低温(C)
    int[] tempHighF;//预报高温(F)
    int[] tempLowF;//预报低温(F)
    String[] icons;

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

    public String getWeatherString() {
        return weatherString;
    }

    public void setWeatherString(String weatherString) {
        this.weatherString = weatherString;
    }

    public String getWeatherImageUrl() {
        return weatherImageUrl;
    }

    public void setWeatherImageUrl(String weatherImageUrl) {
        this.weatherImageUrl = weatherImageUrl;
    }

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }

    public String getAqiString() {
        return aqiString;
    }

    public void setAqiString(String aqiString) {
        this.aqiString = aqiString;
    }

    public String getAqiShortString() {
        return aqiShortString;
    }

    /**
     * setAqiShortString, setNotificationSmallIcon and setAirLevel return this so they can be
     * chained, for example d.setAirLevel(2).setAqiShortString(s); the other setters return void.
     */
    public WidgetSingleTempData setAqiShortString(String aqiShortString) {
        this.aqiShortString = aqiShortString;
        return this;
    }

    public String[] getWeekString() {
        return weekString;
    }

    public void setWeekString(String[] weekString) {
        this.weekString = weekString;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public WidgetSingleTempData setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
        return this;
    }

    public int getCurrentC() {
        return currentC;
    }

    public void setCurrentC(int currentC) {
        this.currentC = currentC;
    }

    public int getCurrentF() {
        return currentF;
    }

    public void setCurrentF(int currentF) {
        this.currentF = currentF;
    }

    public int getAirLevel() {
        return airLevel;
    }

    public WidgetSingleTempData setAirLevel(int airLevel) {
        this.airLevel = airLevel;
        return this;
    }

    public int[] getTempHighC() {
        return tempHighC;
    }

    /**
     * Stores the caller's array itself, so later writes to that array change what getTempHighC
     * returns. The same holds for every array getter and setter in this class.
     */
    public void setTempHighC(int[] tempHighC) {
        this.tempHighC = tempHighC;
    }

    public int[] getTempLowC() {
        return tempLowC;
    }

    public void setTempLowC(int[] tempLowC) {
        this.tempLowC = tempLowC;
    }

    public int[] getTempHighF() {
        return tempHighF;
    }

    public void setTempHighF(int[] tempHighF) {
        this.tempHighF = tempHighF;
    }

    public int[] getTempLowF() {
        return tempLowF;
    }

    public void setTempLowF(int[] tempLowF) {
        this.tempLowF = tempLowF;
    }

    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }
}
