/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of a bar chart, left to right, with the two colours they are painted in.
 */
public class BarSet {

    private final List<Bar> mBars = new ArrayList<>();
    private int mColor = 0xff9e9e9e;
    private int mDarkColor = 0xff616161;

    public void addBar(Bar bar) {
        mBars.add(bar);
    }

    public List<Bar> getBars() {
        return mBars;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDarkColor(int darkColor) {
        mDarkColor = darkColor;
    }

    public int getDarkColor() {
        return mDarkColor;
    }
}
