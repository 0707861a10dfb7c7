/*
 * Holds one MainWeatherCard.MainWeatherCardData in a public field. The only constructor assigns
 * it, and it is stored by reference.
 */
package com.calvotro.myweather.models;

import com.calvotro.myweather.ui.views.MainWeatherCard;

public class EventBusMessageMainWeatherCardData {
    public MainWeatherCard.MainWeatherCardData mMainWeatherCardData;

    public EventBusMessageMainWeatherCardData(MainWeatherCard.MainWeatherCardData mainWeatherCardData) {
        mMainWeatherCardData = mainWeatherCardData;
    }
}
