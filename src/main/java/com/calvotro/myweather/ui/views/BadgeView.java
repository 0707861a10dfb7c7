/*
 * A TextView whose background is the bg_air drawable, which callers can recolour by tint from
 * either a colour value or a colour resource id.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvotro.myweather.R;

public class BadgeView extends TextView {
    /**
     * Loaded by whichever setter runs first and shared by both setters.
     */
    Drawable background;
    private static final int[] backgroundAttrs = {
            android.R.attr.background
    };
    public BadgeView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_air);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_air);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_air);
    }

    /**
     * Loads bg_air once, as this view's own copy, and reuses that instance on every call, so the
     * most recent tint is the one shown.
     */
    public void setBgColor(int color){
        if(background==null){
            // mutate() gives this view its own drawable state, so tinting it leaves other users of
            // bg_air unchanged.
            background=getResources().getDrawable(R.drawable.bg_air).mutate();
        }
        Drawable tinted = DrawableCompat.wrap(background);
        DrawableCompat.setTint(tinted, color);
        setBackgroundDrawable(tinted);
    }

    public void setBgColorResId(int colorResId){
        if(background==null){
            background=getResources().getDrawable(R.drawable.bg_air).mutate();
        }
        Drawable tinted = DrawableCompat.wrap(background);
        // The resource id is resolved to a colour first; the rest follows setBgColor.
        DrawableCompat.setTint(tinted, getResources().getColor(colorResId));
        setBackgroundDrawable(tinted);
    }
}
