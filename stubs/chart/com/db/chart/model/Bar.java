/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.model;

/**
 * One bar. Type 0 is painted in its set's colour, any other type in the set's dark colour.
 */
public class Bar {

    private final String mLabel;
    private final float mValue;
    private final int mType;

    public Bar(String label, float value, int type) {
        mLabel = label;
        mValue = value;
        mType = type;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getValue() {
        return mValue;
    }

    public int getType() {
        return mType;
    }
}
