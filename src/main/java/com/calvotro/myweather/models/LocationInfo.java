/*
 * Bean of one city entry, which Presenter saves as JSON under its id when set and otherwise under
 * its token, then parses back. token keys the weather requests and the weather cache, and index
 * fixes where the entry sits in the list.
 */
package com.calvotro.myweather.models;

/**
 * A saved or located city, stored as JSON. cityName and id are set only for contacts, whose name
 * is the contact's name and cityName the city's.
 */
public class LocationInfo {
    String token;
    String name;
    String nameEn;
    boolean located;
    /**
     * Sort key of the saved list; Presenter.saveLocationInfos rewrites it as 0, 1, 2 and so on in
     * list order.
     */
    int index;
    String cityName;
    String id;

    public LocationInfo() {
    }

    /**
     * Leaves cityName and id null, so an entry built this way is a city rather than a contact.
     */
    public LocationInfo(String token, String name, String nameEn, boolean located, int index) {
        this.token = token;
        this.name = name;
        this.nameEn = nameEn;
        this.located = located;
        this.index = index;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
