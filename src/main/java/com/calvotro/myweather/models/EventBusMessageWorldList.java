/*
 * Holds a list of WorldListData in a public field and keeps the caller's list itself.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class EventBusMessageWorldList {
    public List<WorldListData> mWorldListDatas;

    public EventBusMessageWorldList(List<WorldListData> worldListDatas) {
        mWorldListDatas = worldListDatas;
    }
}
