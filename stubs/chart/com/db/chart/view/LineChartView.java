/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.model.LineSet;

import java.util.ArrayList;

/**
 * Line chart. Each set's points sit at the centres of equal columns across the width; the values
 * map onto the height between the axis border values, or between the data's own extremes when
 * none are set.
 */
public class LineChartView extends ChartView {

    private final ArrayList<LineSet> mData = new ArrayList<>();
    private boolean mHasBorderValues;
    private float mMinValue;
    private float mMaxValue;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sets drawn, in drawing order; the list may be changed directly.
     */
    public ArrayList<LineSet> getData() {
        return mData;
    }

    public void addData(LineSet set) {
        mData.add(set);
    }

    /**
     * Values from min at the bottom to max at the top. The step spaced the value labels, which
     * are never shown here.
     */
    public void setAxisBorderValues(int min, int max, int step) {
        mHasBorderValues = true;
        mMinValue = min;
        mMaxValue = max;
    }

    @Override
    protected void onDrawChart(Canvas canvas, float left, float top, float right, float bottom) {
        float min = mMinValue;
        float max = mMaxValue;
        if (!mHasBorderValues) {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;
            for (LineSet set : mData) {
                for (int i = 0; i < set.size(); i++) {
                    min = Math.min(min, set.getValue(i));
                    max = Math.max(max, set.getValue(i));
                }
            }
        }
        for (LineSet set : mData) {
            drawLineSet(canvas, set, left, top, right, bottom, min, max);
        }
    }

    /**
     * Draws the high and the low line filling the whole canvas, values from minY at the bottom to
     * maxY at the top, keeping room for the dots at the edges.
     */
    public static void drawSmoothChart(Canvas canvas, LineSet high, LineSet low, int maxY, int minY) {
        float inset = Math.max(edgeRoom(high), edgeRoom(low));
        float left = 0;
        float right = canvas.getWidth();
        float top = inset;
        float bottom = canvas.getHeight() - inset;
        drawLineSet(canvas, high, left, top, right, bottom, minY, maxY);
        drawLineSet(canvas, low, left, top, right, bottom, minY, maxY);
    }

    private static float edgeRoom(LineSet set) {
        return Math.max(set.getDotsRadius() + set.getDotsStrokeThickness() / 2, set.getThickness() / 2);
    }

    private static void drawLineSet(Canvas canvas, LineSet set, float left, float top, float right, float bottom,
                                    float min, float max) {
        int count = set.size();
        if (count == 0) {
            return;
        }
        float[] x = new float[count];
        float[] y = new float[count];
        float column = (right - left) / count;
        for (int i = 0; i < count; i++) {
            x[i] = left + column * (i + 0.5f);
            y[i] = max > min ? bottom - (set.getValue(i) - min) / (max - min) * (bottom - top)
                    : (top + bottom) / 2;
        }

        Path line = new Path();
        line.moveTo(x[0], y[0]);
        for (int i = 1; i < count; i++) {
            if (set.isSmooth()) {
                // Catmull-Rom through the points, as cubic Bezier segments.
                int prev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, count - 1);
                line.cubicTo(x[i - 1] + (x[i] - x[prev]) / 6, y[i - 1] + (y[i] - y[prev]) / 6,
                        x[i] - (x[next] - x[i - 1]) / 6, y[i] - (y[next] - y[i - 1]) / 6,
                        x[i], y[i]);
            } else {
                line.lineTo(x[i], y[i]);
            }
        }

        int[] colors = set.getGradientColors();
        float[] positions = set.getGradientPositions();
        if (colors != null && colors.length >= 2) {
            float[] clamped = null;
            if (positions != null && positions.length == colors.length) {
                clamped = new float[positions.length];
                for (int i = 0; i < positions.length; i++) {
                    clamped[i] = Math.max(i > 0 ? clamped[i - 1] : 0f, Math.min(1f, positions[i]));
                }
            }
            Path fill = new Path(line);
            fill.lineTo(x[count - 1], bottom);
            fill.lineTo(x[0], bottom);
            fill.close();
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(new LinearGradient(0, top, 0, bottom, colors, clamped, Shader.TileMode.CLAMP));
            canvas.drawPath(fill, fillPaint);
        }

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(set.getThickness());
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(set.getColor());
        canvas.drawPath(line, linePaint);

        if (set.getDotsRadius() > 0) {
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < count; i++) {
                dotPaint.setStyle(Paint.Style.FILL);
                dotPaint.setColor(set.getDotsColor());
                canvas.drawCircle(x[i], y[i], set.getDotsRadius(), dotPaint);
                if (set.getDotsStrokeThickness() > 0) {
                    dotPaint.setStyle(Paint.Style.STROKE);
                    dotPaint.setStrokeWidth(set.getDotsStrokeThickness());
                    dotPaint.setColor(set.getDotsStrokeColor());
                    canvas.drawCircle(x[i], y[i], set.getDotsRadius(), dotPaint);
                }
            }
        }
    }
}
