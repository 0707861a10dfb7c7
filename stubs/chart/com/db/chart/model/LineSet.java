/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line, evenly spaced left to right, with how the line, its dots and the fill
 * under it are painted.
 */
public class LineSet {

    private final List<String> mLabels = new ArrayList<>();
    private final List<Float> mValues = new ArrayList<>();
    private int mColor = 0xff000000;
    private float mThickness = 4;
    private boolean mSmooth;
    private float mDotsRadius;
    private float mDotsStrokeThickness;
    private int mDotsColor = 0xff000000;
    private int mDotsStrokeColor = 0xff000000;
    private int[] mGradientColors;
    private float[] mGradientPositions;

    public void addPoint(String label, float value) {
        mLabels.add(label);
        mValues.add(value);
    }

    public int size() {
        return mValues.size();
    }

    public float getValue(int index) {
        return mValues.get(index);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setThickness(float thickness) {
        mThickness = thickness;
    }

    public float getThickness() {
        return mThickness;
    }

    public void setSmooth(boolean smooth) {
        mSmooth = smooth;
    }

    public boolean isSmooth() {
        return mSmooth;
    }

    public void setDotsRadius(float radius) {
        mDotsRadius = radius;
    }

    public float getDotsRadius() {
        return mDotsRadius;
    }

    public void setDotsStrokeThickness(float thickness) {
        mDotsStrokeThickness = thickness;
    }

    public float getDotsStrokeThickness() {
        return mDotsStrokeThickness;
    }

    public void setDotsColor(int color) {
        mDotsColor = color;
    }

    public int getDotsColor() {
        return mDotsColor;
    }

    public void setDotsStrokeColor(int color) {
        mDotsStrokeColor = color;
    }

    public int getDotsStrokeColor() {
        return mDotsStrokeColor;
    }

    /**
     * Fills the area under the line with a vertical gradient over the chart's height. Positions
     * are fractions of that height; values outside 0..1 are clamped.
     */
    public void setGradientFill(int[] colors, float[] positions) {
        mGradientColors = colors;
        mGradientPositions = positions;
    }

    public int[] getGradientColors() {
        return mGradientColors;
    }

    public float[] getGradientPositions() {
        return mGradientPositions;
    }
}
