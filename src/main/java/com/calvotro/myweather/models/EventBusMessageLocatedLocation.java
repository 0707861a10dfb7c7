/*
 * Holds an Android Location in a public field. The no-argument constructor leaves it null until it
 * is assigned.
 */
package com.calvotro.myweather.models;

import android.location.Location;

public class EventBusMessageLocatedLocation {
    public Location location;

    public EventBusMessageLocatedLocation() {
    }

    public EventBusMessageLocatedLocation(Location location) {
        this.location = location;
    }
}
