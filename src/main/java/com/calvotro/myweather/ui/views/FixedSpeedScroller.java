package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls always take the same time, whatever duration the caller asks for; it
 * slows the welcome pager's page changes.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds used for every scroll.
     */
    private int mDuration = 600;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration asked for is ignored, so manual and animated page changes take equally
        // long.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
