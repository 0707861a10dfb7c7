/*
 * Holds one token string, set by the constructor or by a setter that returns this, so calls can be
 * chained.
 */
package com.calvotro.myweather.models;

public class EventBusMessageCityToken {
    String mToken;

    public String getToken() {
        return mToken;
    }

    public EventBusMessageCityToken setToken(String token) {
        mToken = token;
        return this;
    }

    public EventBusMessageCityToken(String token) {
        mToken = token;
    }
}
