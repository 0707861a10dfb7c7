/*
 * Carries a canFresh flag. Through the three-argument constructor it also carries an isAdd flag
 * and an added LocationInfo. Only canFresh has a getter and setter here.
 */
package com.calvotro.myweather.models;

public class EventBusMessageRefreshWeather {
    boolean canFresh;
    LocationInfo addedLocation;
    /**
     * Starts false, so the one-argument constructor yields isAdd false with addedLocation left
     * null.
     */
    boolean isAdd=false;

    public EventBusMessageRefreshWeather(boolean canFresh) {
        this.canFresh = canFresh;
    }
    public EventBusMessageRefreshWeather(boolean canFresh, boolean isAdd, LocationInfo info) {
        this.canFresh = canFresh;
        this.isAdd=isAdd;
        this.addedLocation = info;
    }

    public boolean isCanFresh() {
        return canFresh;
    }

    public void setCanFresh(boolean canFresh) {
        this.canFresh = canFresh;
    }
}
