/*
 * Holds three public strings. The one-argument constructor sets only subtitle and leaves moreBadge
 * and moreBubble null.
 */
package com.calvotro.myweather.models;

public class EventBusMessageTodaySubTitle {
    public String subtitle;
    public String moreBadge;
    public String moreBubble;

    public EventBusMessageTodaySubTitle() {
    }

    public EventBusMessageTodaySubTitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
