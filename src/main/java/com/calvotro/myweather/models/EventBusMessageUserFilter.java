/*
 * Holds a list of UserFilterData.FilterEntity by reference. The constructor and the chaining
 * setter keep the caller's own list, so later changes to that list show through getDataList().
 */
package com.calvotro.myweather.models;

import java.util.List;

public class EventBusMessageUserFilter {
    List<UserFilterData.FilterEntity> dataList;

    public List<UserFilterData.FilterEntity> getDataList() {
        return dataList;
    }

    public EventBusMessageUserFilter setDataList(List<UserFilterData.FilterEntity> dataList) {
        this.dataList = dataList;
        return this;
    }

    public EventBusMessageUserFilter(List<UserFilterData.FilterEntity> dataList) {
        this.dataList = dataList;
    }
}
