/*
 * Holds a single LocationInfo in a public field set by the constructor.
 */
package com.calvotro.myweather.models;

public class EventBusMessageLocatedInfo {
    public LocationInfo locationInfo;

    public EventBusMessageLocatedInfo(LocationInfo info) {
        this.locationInfo = info;
    }
}
