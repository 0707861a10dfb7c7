/*
 * Draws its single child into an offscreen bitmap and paints that bitmap through a colour filter,
 * so the child can be shown at any saturation; it can also add a mirrored, fading copy of the
 * child's lower part below it. measureChild gives the child only the height left after the gap and
 * the reflection, recording that share in childScale. onLayout sizes the bitmap and centres the
 * child, and dispatchDraw refreshes the bitmap and draws it.
 */
package com.calvotro.myweather.ui.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps Items of a FancyCoverFlow.
 * Applies saturation to the items and paints a reflection if possible.
 */
@SuppressWarnings("unused")
class FancyCoverFlowItemWrapper extends ViewGroup {

    /**
     * Holds the saturation colour filter; every bitmap draw in dispatchDraw goes through it.
     */
    private Paint paint;
    private ColorMatrix colorMatrix;
    private float saturation;
    /**
     * Offscreen target for the child's drawing and the reflection, recreated in onLayout whenever
     * the measured size changes.
     */
    private Canvas reflectionCanvas;
    private Bitmap reflectionBitmap;
    private boolean hasReflection = false;
    private float reflectionRatio;
    private int reflectionGap;
    /**
     * Share of the wrapper's height given to the child, 1 without reflection; set in measureChild
     * and read by onMeasure and drawReflection.
     */
    private float childScale;

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Helpers for saturation
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        // The saturation field starts at 0, so this call passes the change check and installs the
        // full-colour filter.
        setSaturation(1);
    }

    /**
     * Switches the reflection on or off.
     *
     * @param hasReflection
     */
    void setHasReflection(boolean hasReflection) {
        if (hasReflection != this.hasReflection) {
            this.hasReflection = hasReflection;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Layer type follows the reflection flag: software while it is on, hardware while
                // it is off.
                setLayerType(hasReflection ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
            }
            measureChild();
        }
    }

    /**
     * Defines how big the reflection is in relation to the element.
     *
     * @param imageReflectionRatio the ratio of the reflection
     */
    void setReflectionRatio(float imageReflectionRatio) {
        if (imageReflectionRatio != reflectionRatio) {
            this.reflectionRatio = imageReflectionRatio;
            measureChild();
        }
    }

    void setReflectionGap(int reflectionGap) {
        if (reflectionGap != this.reflectionGap) {
            this.reflectionGap = reflectionGap;
            measureChild();
        }
    }

    /**
     * Defines the saturation of the child.
     *
     * @param saturation the saturation.
     */
    public void setSaturation(float saturation) {
        // Unchanged values return early, so no new filter object is built.
        if (saturation != this.saturation) {
            this.saturation = saturation;

            colorMatrix.setSaturation(saturation);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild();

        if (this.hasReflection) {
            // With a reflection the wrapper's width shrinks by childScale, the same share as the
            // child's height.
            setMeasuredDimension((int) (getMeasuredWidth() * childScale), getMeasuredHeight());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            // Create a reflection bitmap if the size changed
            if (measuredWidth != 0 && measuredHeight != 0 && (reflectionBitmap == null || reflectionBitmap.getWidth() != measuredWidth || reflectionBitmap.getHeight() != measuredHeight)) {

                // A zero width or height skips allocation, and an unchanged size keeps the old
                // bitmap.
                reflectionBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                reflectionCanvas = new Canvas(reflectionBitmap);
            }

            // Center the child view horizontally.
            View child = getChildAt(0);
            if (child != null) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Equal margins on both sides centre the child; its top sits at 0, leaving the
                // space below for the gap and reflection.
                int childLeft = ((measuredWidth - childWidth) / 2);
                int childRight = measuredWidth - childLeft;
                child.layout(childLeft, 0, childRight, childHeight);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View child = getChildAt(0);

        if (child != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, the bitmap is redrawn only when the child is dirty and
                // otherwise reused as is; older versions redraw the child every time and never get
                // a reflection.
                if (child.isDirty()) {
                    child.draw(reflectionCanvas);
                    if (this.hasReflection) {
                        drawReflection();
                    }
                }
            } else {
                child.draw(reflectionCanvas);
            }


            // Drawing through paint applies the saturation filter, offset by half the width
            // difference between wrapper and child.
            canvas.drawBitmap(reflectionBitmap, (getWidth() - child.getWidth()) / 2, 0, paint);
        }
    }

    /**
     * Measure the child. It is measured completely without borders or reflections
     */
    private void measureChild() {
        View child = getChildAt(0);
        if (child != null) {
            int measuredHeight = getMeasuredHeight();

            /*
             * The total height has to fit child + gap + reflection.
             * The reflection takes reflectionRatio of the total height, so:
             * child = (1 - reflectionRatio) * availableHeight - reflectionGap
             * childScale below is that child height relative to the available height.
             */
            childScale = hasReflection ? ((1 - reflectionRatio) * measuredHeight - reflectionGap) / measuredHeight : 1;

            // Example: height 400, reflectionRatio 0.25 and gap 0 give childScale 0.75, so the
            // child may be up to 300 px tall and 0.75 of the width; AT_MOST lets it take less.
            int childHeight = (int) (childScale * measuredHeight);
            int childWidth = (int) (childScale * getMeasuredWidth());

            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    private void drawReflection() {
        int measuredWidth = reflectionBitmap.getWidth();
        int measuredHeight = reflectionBitmap.getHeight();
        int childHeight = (int) ((measuredHeight) * childScale);
        // With the same numbers, a 400 px bitmap with childScale 0.75 and gap 0 gives childHeight
        // 300 and reflectionHeight 100.
        int reflectionHeight = measuredHeight - childHeight - reflectionGap;

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // The source top works out to childHeight - reflectionHeight, here 200, so rows 200 to 299
        // of the child are flipped and drawn from y = 300.
        Bitmap reflectionImage = Bitmap.createBitmap(reflectionBitmap, 0, measuredHeight - reflectionHeight - (measuredHeight - childHeight), measuredWidth, reflectionHeight, matrix, true);
        reflectionCanvas.drawBitmap(reflectionImage, 0, childHeight + reflectionGap, null);
        Paint tempPaint = new Paint();

        LinearGradient shader;

        shader = new LinearGradient(0, childHeight + reflectionGap, 0, measuredHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        tempPaint.setShader(shader);
        // DST_IN keeps the pixels already in the bitmap and scales their alpha by the gradient,
        // fading the copy from 0x70 down to fully clear at the bottom.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        reflectionCanvas.drawRect(0, measuredHeight * (1 - reflectionRatio), measuredWidth, measuredHeight, tempPaint);
    }
}
