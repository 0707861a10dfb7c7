/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;

import java.util.ArrayList;

/**
 * Bar chart of one set: bars of equal width from the x axis up, scaled so the largest value
 * reaches the top. With points on, a line joins the bar tops with a dot on each.
 */
public class BarChartView extends ChartView {

    private ArrayList<BarSet> mData;
    private float mBarSpacing;
    private boolean mHasPoint;
    private float mDotRadius;
    private int mDotColor = 0xffffffff;
    private int mStrokeColor = 0xff808080;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sets shown, null until setData is called.
     */
    public ArrayList<BarSet> getData() {
        return mData;
    }

    public void setData(BarSet set) {
        mData = new ArrayList<>();
        mData.add(set);
    }

    /**
     * Gap between neighbouring bars, in pixels.
     */
    public void setBarSpacing(float spacing) {
        mBarSpacing = spacing;
    }

    public void setHasPoint(boolean hasPoint) {
        mHasPoint = hasPoint;
        invalidate();
    }

    public void setDotRadius(float radius) {
        mDotRadius = radius;
    }

    public void setDotColor(int color) {
        mDotColor = color;
        invalidate();
    }

    /**
     * Colour of the line joining the points and of the dots' outline.
     */
    public void setStorkeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDrawChart(Canvas canvas, float left, float top, float right, float bottom) {
        if (mData == null || mData.isEmpty() || mData.get(0).getBars().isEmpty()) {
            return;
        }
        BarSet set = mData.get(0);
        int count = set.getBars().size();
        float lineWidth = Math.max(1f, mDotRadius / 2);
        if (mHasPoint) {
            top += mDotRadius + lineWidth;
        }
        float max = 0;
        for (Bar bar : set.getBars()) {
            max = Math.max(max, bar.getValue());
        }
        float column = (right - left) / count;
        float halfBar = Math.max(1f, column - mBarSpacing) / 2;
        float[] x = new float[count];
        float[] y = new float[count];
        Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < count; i++) {
            Bar bar = set.getBars().get(i);
            x[i] = left + column * (i + 0.5f);
            y[i] = max > 0 ? bottom - Math.max(0, bar.getValue()) / max * (bottom - top) : bottom;
            barPaint.setColor(bar.getType() == 0 ? set.getColor() : set.getDarkColor());
            canvas.drawRect(x[i] - halfBar, y[i], x[i] + halfBar, bottom, barPaint);
        }

        if (mHasPoint) {
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(mStrokeColor);
            Path path = new Path();
            path.moveTo(x[0], y[0]);
            for (int i = 1; i < count; i++) {
                path.lineTo(x[i], y[i]);
            }
            canvas.drawPath(path, linePaint);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(mDotColor);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(x[i], y[i], mDotRadius, dotPaint);
                canvas.drawCircle(x[i], y[i], mDotRadius, linePaint);
            }
        }
    }
}
