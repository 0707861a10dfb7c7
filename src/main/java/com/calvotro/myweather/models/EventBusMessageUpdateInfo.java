/*
 * Holds a success flag and an UpdateInfoModel. Each can be changed through a setter that returns
 * this.
 */
package com.calvotro.myweather.models;

public class EventBusMessageUpdateInfo {
    boolean mIsSuccess;
    UpdateInfoModel mInfo;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public EventBusMessageUpdateInfo setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
        return this;
    }

    public UpdateInfoModel getInfo() {
        return mInfo;
    }

    public EventBusMessageUpdateInfo setInfo(UpdateInfoModel info) {
        mInfo = info;
        return this;
    }

    /**
     * Defaults to failure with no info attached.
     */
    public EventBusMessageUpdateInfo() {
        this.mIsSuccess = false;
    }

    /**
     * Leaves mInfo null, so getInfo() returns null even when isSuccess() is true.
     */
    public EventBusMessageUpdateInfo(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public EventBusMessageUpdateInfo(boolean isMustShow, UpdateInfoModel info) {
        this.mInfo = info;
        this.mIsSuccess = true;
    }
}
