/*
 * On every draw, computes for each child how far its centre sits from the flow's centre, as a
 * fraction of the action distance clamped to -1..1. That one fraction drives all the effects
 * together: alpha, saturation through the wrapper, a Y rotation through a Camera, and a scale
 * anchored by the scale-down gravity. init enables static transformations so that Gallery asks
 * getChildStaticTransformation about each child. The setters only store values, which take effect
 * on the next draw.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items turn, shrink, fade and lose saturation the farther they sit from the
 * centre. Items come from a FancyCoverFlowAdapter, wrapped in FancyCoverFlowItemWrapper.
 */
public class FancyCoverFlow extends Gallery {

    /**
     * With this action distance the effects scale over half the flow's width plus half an item,
     * so every visible item is affected.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * The defaults leave items unchanged: factors of 1 and a rotation of 0 turn every effect off.
     */
    private float mUnselectedAlpha = 1f;
    private float mUnselectedSaturation = 1f;
    private float mUnselectedScale = 1f;
    private float mScaleDownGravity = 0.5f;
    private int mMaxRotation = 0;
    private int mActionDistance = ACTION_DISTANCE_AUTO;
    /**
     * One Camera is reused for every child; save and restore keep each rotation from adding to the
     * next.
     */
    private final Camera mCamera = new Camera();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    /**
     * Where shrinking items stay anchored vertically: 0 top, 0.5 centre, 1 bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        int height = child.getHeight();
        int flowCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + width / 2;
        // Example: a 1000-wide flow with no padding and items 200 wide, with the auto distance,
        // gives actionDistance (1000+200)/2 = 600. A child centred at 800 gets effect
        // (800-500)/600 = 0.5, so with unselected alpha 0.4 its alpha is 1 - 0.6*0.5 = 0.7.
        int actionDistance = mActionDistance == ACTION_DISTANCE_AUTO
                ? (getWidth() + width) / 2 : mActionDistance;
        // A zero or negative distance turns every effect off rather than dividing by zero.
        float effect = actionDistance <= 0 ? 0
                : Math.max(-1f, Math.min(1f, (childCenter - flowCenter) / (float) actionDistance));
        // The sign matters only for the direction of rotation; the other effects use the
        // magnitude.
        float amount = Math.abs(effect);

        // Clearing first drops the matrix and alpha of any earlier use of the same Transformation.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - mUnselectedAlpha) * amount);

        if (child instanceof FancyCoverFlowItemWrapper) {
            ((FancyCoverFlowItemWrapper) child).setSaturation(1f - (1f - mUnselectedSaturation) * amount);
        }

        Matrix matrix = t.getMatrix();
        if (mMaxRotation != 0) {
            mCamera.save();
            // Items right of the centre turn the opposite way from those on the left, reaching
            // mMaxRotation degrees at the action distance.
            mCamera.rotateY(-effect * mMaxRotation);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // The camera rotates about the origin, so these translations move the pivot to the
            // item's centre.
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        float scale = 1f - (1f - mUnselectedScale) * amount;
        if (scale != 1f) {
            // Scales about the horizontal centre and a vertical point set by mScaleDownGravity; a
            // gravity of 1, for example, keeps the bottom edge in place.
            matrix.postScale(scale, scale, width / 2f, height * mScaleDownGravity);
        }
        return true;
    }

    /**
     * FancyCoverFlowAdapter uses this type for the wrapper's params, so the flow receives Gallery
     * layout params.
     */
    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
