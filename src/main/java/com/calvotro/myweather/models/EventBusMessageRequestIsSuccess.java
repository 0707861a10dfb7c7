/*
 * Holds a single success flag. The constructor sets it, and a setter that returns this can replace
 * it for chaining.
 */
package com.calvotro.myweather.models;

public class EventBusMessageRequestIsSuccess {
    boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public EventBusMessageRequestIsSuccess setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public EventBusMessageRequestIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
