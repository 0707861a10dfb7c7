/*
 * Holds one HonoredModel reference. It is set by the constructor or by a setter that returns this
 * for chaining, and it is stored as given.
 */
package com.calvotro.myweather.models;

import com.calvotro.clover_app.modles.HonoredModel;

public class EventBusMessageHonored {
    HonoredModel mHonoredModel;

    public HonoredModel getHonoredModel() {
        return mHonoredModel;
    }

    public EventBusMessageHonored setHonoredModel(HonoredModel honoredModel) {
        mHonoredModel = honoredModel;
        return this;
    }

    public EventBusMessageHonored(HonoredModel honoredModel) {
        mHonoredModel = honoredModel;
    }
}
