/*
 * Holds one column's labels, icon and temperatures. Presenter.getChartDate fills it with the
 * temperatures already chosen for the user's unit, so tempHigh and tempLow are in Celsius or
 * Fahrenheit according to the setting at build time.
 */
package com.calvotro.myweather.models;

/**
 * One day column under the main weather chart.
 */
public class ChartDateModel {
    String titleText;
    String dateText;
    /**
     * Whole degrees in a single unit, so a later unit change needs the model built again.
     */
    int tempHigh;
    int tempLow;
    String iconUri;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public int getTempHigh() {
        return tempHigh;
    }

    public void setTempHigh(int tempHigh) {
        this.tempHigh = tempHigh;
    }

    public int getTempLow() {
        return tempLow;
    }

    public void setTempLow(int tempLow) {
        this.tempLow = tempLow;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }
}
