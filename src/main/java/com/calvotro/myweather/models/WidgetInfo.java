/*
 * Holds one widget's stored settings: its id, type, list of tokens and style, through plain
 * getters and setters.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class WidgetInfo {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    int mWidgetId;
    List<String> mTokens;
    /**
     * Settings stored without a style read as the default style.
     */
    WidgetStyle mWidgetStyle = new WidgetStyle();
    int mWidgetType;

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    public List<String> getTokens() {
        return mTokens;
    }

    public void setTokens(List<String> tokens) {
        mTokens = tokens;
    }

    public WidgetStyle getWidgetStyle() {
        return mWidgetStyle;
    }

    /**
     * Replaces the default style object; passing null makes getWidgetStyle return null.
     */
    public void setWidgetStyle(WidgetStyle widgetStyle) {
        mWidgetStyle = widgetStyle;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public void setWidgetType(int widgetType) {
        mWidgetType = widgetType;
    }
}
