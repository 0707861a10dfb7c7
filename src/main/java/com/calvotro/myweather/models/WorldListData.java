/*
 * Carries the data for one row of the world city list: a title, an air-quality level and its text,
 * current temperature text, a weather icon URI, an AQI-present flag, and a list of DateInfoData
 * entries for the row's chart. DateInfoData is a nested holder of one icon URI with high and low
 * temperatures. Both types are plain getter and setter beans with no checks, so any field may be
 * null or 0 until it is set.
 */
package com.calvotro.myweather.models;

import java.util.List;

//全球城市列表所需的数据
public class WorldListData {

    String title ;//城市名称
    int airLevel ;//空气质量等级
    String titleAirText ;//空气质量的文字描述
    String currentTemperatureText ;//实时温度的文字描述
    String weatherImageUri ;//晴天 云 雨图标的url
    boolean hasAqi ;//是否含有空气质量
    /**
     * Stays null until it is set by setDateInfoList or the five-argument constructor, so readers
     * should expect null as well as an empty list.
     */
    List<DateInfoData> dateInfoList ;//包含实时温度的图表里数据的列表

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAirText() {
        return titleAirText;
    }

    public void setTitleAirText(String titleAirText) {
        this.titleAirText = titleAirText;
    }

    public String getCurrentTemperatureText() {
        return currentTemperatureText;
    }

    public void setCurrentTemperatureText(String currentTemperatureText) {
        this.currentTemperatureText = currentTemperatureText;
    }

    public String getWeatherImageUri() {
        return weatherImageUri;
    }

    public void setWeatherImageUri(String weatherImageUri) {
        this.weatherImageUri = weatherImageUri;
    }

    public boolean isHasAqi() {
        return hasAqi;
    }

    public void setHasAqi(boolean hasAqi) {
        this.hasAqi = hasAqi;
    }

    public List<DateInfoData> getDateInfoList() {
        return dateInfoList;
    }

    /**
     * Stores the list reference that is passed in, so later changes the caller makes to that list
     * show up here.
     */
    public void setDateInfoList(List<DateInfoData> dateInfoList) {
        this.dateInfoList = dateInfoList;
    }

    public int getAirLevel() {
        return airLevel;
    }

    public void setAirLevel(int airLevel) {
        this.airLevel = airLevel;
    }

    //图表里边的数据 三个属性
    public static class DateInfoData{

        /**
         * The temperatures are kept as strings, so they hold text ready for display rather than
         * numbers to compute with.
         */
        String iconUri ;
        String tempHigh ;
        String tempLow ;

        public String getIconUri() {
            return iconUri;
        }

        public void setIconUri(String iconUri) {
            this.iconUri = iconUri;
        }

        public String getTempHigh() {
            return tempHigh;
        }

        public void setTempHigh(String tempHigh) {
            this.tempHigh = tempHigh;
        }

        public String getTempLow() {
            return tempLow;
        }

        public void setTempLow(String tempLow) {
            this.tempLow = tempLow;
        }

        public DateInfoData() {
        }

        public DateInfoData(String iconUri, String tempHigh, String tempLow) {
            this.iconUri = iconUri;
            this.tempHigh = tempHigh;
            this.tempLow = tempLow;
        }
    }

    public WorldListData() {
    }

    /**
     * Sets every field except title and airLevel, which stay null and 0 until their setters are
     * called.
     */
    public WorldListData(String titleAirText, String currentTemperatureText, String weatherImageUri, boolean hasAqi, List<DateInfoData> dateInfoList) {
        this.titleAirText = titleAirText;
        this.currentTemperatureText = currentTemperatureText;
        this.weatherImageUri = weatherImageUri;
        this.hasAqi = hasAqi;
        this.dateInfoList = dateInfoList;
    }
}
