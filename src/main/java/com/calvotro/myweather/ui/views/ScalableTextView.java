/*
 * A single-line TextView that shrinks its font until the current text fits the width left after
 * horizontal padding. fitText measures the text with a private copy of the view's Paint, starting
 * at maxTextSize and stepping down one pixel at a time, never below minTextSize, and applies the
 * result in pixels. It runs whenever the width changes and whenever the text changes, while
 * setTextSize(float) resets the upper bound.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.calvotro.myweather.utils.ViewHelper;

public class ScalableTextView extends TextView {

    /**
     * Copy of the view's paint used only for measuring, so trying sizes on it never resizes the
     * drawn text.
     */
    private Paint paint;
    // 最大文本的高度
    private float maxTextSize, minTextSize;

    public ScalableTextView(Context context) {
        super(context);
        init();
    }

    public ScalableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.set(getPaint());
        paint.setColor(Color.RED);
        setSingleLine();
        // Upper bound in pixels: the size from XML or style, raised to at least 11 sp; the lower
        // bound is fixed at 7 sp.
        maxTextSize = getTextSize();
        if (maxTextSize < ViewHelper.sp2px(11)) {
            maxTextSize = ViewHelper.sp2px(11);
        }
        minTextSize = ViewHelper.sp2px(7);
    }

    @Override
    public void setTextSize(float size) {
        // The float overload takes sp, so the bound is converted to pixels to match; fitText
        // applies its result through the pixel overload, which does not come back here and
        // overwrite the bound.
        super.setTextSize(size);
        maxTextSize = ViewHelper.sp2px(size);
    }

    private void fitText(String text, int textWidth, int textHeight) {
        float availableTextWidth;
        float textSize = maxTextSize;
        // Modify the text size only,when the text width is changed.
        if (textWidth > 0) {
            // Width usable for glyphs, e.g. a 300 px view with 10 px padding on each side leaves
            // 280 px.
            availableTextWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            paint.setTextSize(textSize);
            paint.setTypeface(this.getTypeface());
            float numWidth = paint.measureText(text);
            // E.g. with max 40 px, min 20 px and text 320 px wide at 40 px against 280 px
            // available, the size drops to 39, 38 and so on, stopping at the first size that
            // measures at most 280; reaching 20 px ends there even if the text still overflows.
            while (textSize > minTextSize) {
                if (numWidth > availableTextWidth) {
                    textSize--;
                    if (textSize <= minTextSize) {
                        textSize = minTextSize;
                        break;
                    }
                    paint.setTextSize(textSize);
                    numWidth = paint.measureText(text);
                } else {
                    break;
                }
            }
            // Applied even when nothing shrank, which also restores maxTextSize after a longer
            // text is replaced by a shorter one.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A change of height alone never refits.
        if (w != oldw) {
            fitText(super.getText().toString(), w, h);
        }
    }


    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Before the first measure the measured width is 0, so fitText leaves the size alone and
        // onSizeChanged fits it once a width exists.
        fitText(text.toString(), this.getMeasuredWidth(), this.getMeasuredHeight());
    }


    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * The value is taken as pixels, unlike setTextSize, and only the next fit uses it.
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }
}
