/*
 * Stands in for a modified build of the com.db.chart chart library that no package registry
 * serves. Written from the calls the app makes; it draws for real on the canvas.
 */
package com.db.chart.view;

/**
 * Holds the axis label positions. The app hides all labels, so NONE is the only position and no
 * labels are drawn.
 */
public final class AxisController {

    public enum LabelPosition {
        /**
         * Only NONE exists in this stub, unlike the library, which also has OUTSIDE and INSIDE.
         */
        NONE
    }

    private AxisController() {
    }
}
