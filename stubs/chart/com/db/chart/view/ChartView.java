/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the chart views: the axes and the area inside the padding. Nothing is drawn until
 * show() is called.
 */
public abstract class ChartView extends View {

    private boolean mHasXAxis = true;
    private boolean mHasYAxis = true;
    private AxisController.LabelPosition mXLabels = AxisController.LabelPosition.NONE;
    private AxisController.LabelPosition mYLabels = AxisController.LabelPosition.NONE;
    private float mAxisThickness;
    private int mTopSpacing;
    private boolean mShown;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAxisThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        mAxisPaint.setColor(0xff808080);
        mAxisPaint.setStyle(Paint.Style.STROKE);
    }

    public void setXAxis(boolean hasAxis) {
        mHasXAxis = hasAxis;
    }

    public void setYAxis(boolean hasAxis) {
        mHasYAxis = hasAxis;
    }

    public void setXLabels(AxisController.LabelPosition position) {
        mXLabels = position;
    }

    public void setYLabels(AxisController.LabelPosition position) {
        mYLabels = position;
    }

    public void setAxisThickness(float thickness) {
        mAxisThickness = thickness;
    }

    public void setAxisColor(int color) {
        mAxisPaint.setColor(color);
    }

    /**
     * Space kept free above the highest value.
     */
    public void setTopSpacing(int spacing) {
        mTopSpacing = spacing;
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShown) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom() - (mHasXAxis ? mAxisThickness : 0);
        float top = getPaddingTop() + mTopSpacing;
        if (right <= left || bottom <= top) {
            return;
        }
        onDrawChart(canvas, left, top, right, bottom);
        mAxisPaint.setStrokeWidth(mAxisThickness);
        if (mHasXAxis) {
            float y = bottom + mAxisThickness / 2;
            canvas.drawLine(left, y, right, y, mAxisPaint);
        }
        if (mHasYAxis) {
            float x = left + mAxisThickness / 2;
            canvas.drawLine(x, getPaddingTop(), x, bottom, mAxisPaint);
        }
    }

    /**
     * Draws the data inside the given area, above the x axis.
     */
    protected abstract void onDrawChart(Canvas canvas, float left, float top, float right, float bottom);
}
