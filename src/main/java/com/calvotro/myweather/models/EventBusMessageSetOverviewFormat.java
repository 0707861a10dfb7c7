/*
 * Holds one int format type, set by the constructor or by a chaining setter. No range check is
 * applied, so any int is stored.
 */
package com.calvotro.myweather.models;

public class EventBusMessageSetOverviewFormat {
    int formatType;

    public int getFormatType() {
        return formatType;
    }

    public EventBusMessageSetOverviewFormat setFormatType(int formatType) {
        this.formatType = formatType;
        return this;
    }

    public EventBusMessageSetOverviewFormat(int formatType) {
        this.formatType = formatType;
    }
}
