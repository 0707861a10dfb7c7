/*
 * Pairs a WeatherPushData with an int push type. The constructor sets both, and each can be
 * replaced through a setter that returns this, so several changes can be made in one chained
 * expression.
 */
package com.calvotro.myweather.models;

public class EventBusMessagePushData {
    WeatherPushData mWeatherPushData;
    int pushType;

    public WeatherPushData getWeatherPushData() {
        return mWeatherPushData;
    }

    public EventBusMessagePushData setWeatherPushData(WeatherPushData weatherPushData) {
        mWeatherPushData = weatherPushData;
        return this;
    }

    public int getPushType() {
        return pushType;
    }

    public EventBusMessagePushData setPushType(int pushType) {
        this.pushType = pushType;
        return this;
    }

    public EventBusMessagePushData(WeatherPushData weatherPushData, int pushType) {
        mWeatherPushData = weatherPushData;
        this.pushType = pushType;
    }
}
