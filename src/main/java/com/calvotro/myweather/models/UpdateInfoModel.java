package com.calvotro.myweather.models;

/**
 * Update check response; only the version number is read.
 */
public class UpdateInfoModel {
    /**
     * A missing version key leaves 0.
     */
    int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
