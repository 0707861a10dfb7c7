/*
 * Lays out rounded text tags left to right and wraps to a new line when the next tag would pass
 * the right padding edge, with an 8dp gap between tags and between lines. setTags rebuilds the
 * children as TextViews and styles each one through styleTag, which gives it a pressed-state
 * background and text colour. Each colour setter stores its value and restyles the existing
 * children, so it can be called before or after setTags. onMeasure and onLayout skip GONE children
 * and use the same wrapping test, so the measured height fits the rows that onLayout places.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvotro.myweather.utils.ViewHelper;

/**
 * Flow of rounded tags that wrap onto new lines. A pressed tag shows the checked colours; a click
 * reports the tag's text.
 */
public class TagGroup extends ViewGroup {

    /**
     * Receives the text the tag was created with, not the view.
     */
    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * ARGB colours: the plain ones are used in the default state and the checked ones while a tag
     * is pressed.
     */
    private int mTextColor = 0xff333333;
    private int mBorderColor = 0xffcccccc;
    private int mTagBackgroundColor = 0xffffffff;
    private int mCheckedTextColor = 0xffffffff;
    private int mCheckedBorderColor = 0xff888888;
    private int mCheckedBackgroundColor = 0xff888888;
    /**
     * Pixel gap between tags on a line and between lines; set to 8dp in the constructor, with no
     * setter.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * While null, clicks on tags do nothing.
     */
    private OnTagClickListener mOnTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpacing = ViewHelper.dp2px(8);
        mVerticalSpacing = ViewHelper.dp2px(8);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        // Rebuilds the drawables of every current child; tags created later by setTags get the
        // stored colour through styleTag.
        restyleTags();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        restyleTags();
    }

    public void setTagBackgroundColor(int color) {
        mTagBackgroundColor = color;
        restyleTags();
    }

    public void setCheckedTextColor(int color) {
        mCheckedTextColor = color;
        restyleTags();
    }

    public void setCheckedBorderColor(int color) {
        mCheckedBorderColor = color;
        restyleTags();
    }

    public void setCheckedBackgroundColor(int color) {
        mCheckedBackgroundColor = color;
        restyleTags();
    }

    /**
     * Replaces all tags with the given texts, in order.
     */
    public void setTags(String... tags) {
        // Old tags are removed first, so null or no arguments leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // The tag text is final because each click listener captures it; duplicate texts give
        // separate views that report the same string.
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setPadding(ViewHelper.dp2px(12), ViewHelper.dp2px(5), ViewHelper.dp2px(12), ViewHelper.dp2px(5));
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after setTags
                    // still receives clicks.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag);
                    }
                }
            });
            styleTag(tagView);
            addView(tagView);
        }
    }

    private void restyleTags() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast relies on every child being a TextView, as setTags creates them.
            styleTag((TextView) getChildAt(i));
        }
    }

    private void styleTag(TextView tagView) {
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first match and the empty set matches every state; the ColorStateList below follows
        // the same order.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                makeTagDrawable(mCheckedBackgroundColor, mCheckedBorderColor));
        background.addState(new int[]{}, makeTagDrawable(mTagBackgroundColor, mBorderColor));
        tagView.setBackgroundDrawable(background);
        tagView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{mCheckedTextColor, mTextColor}));
    }

    /**
     * A new drawable per call, so each tag and each state owns its own instance: a 1dp border and
     * a 16dp corner radius.
     */
    private GradientDrawable makeTagDrawable(int fillColor, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(ViewHelper.dp2px(1), borderColor);
        drawable.setCornerRadius(ViewHelper.dp2px(16));
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on one line; otherwise tags fit within the width
        // inside the padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 test places the first tag of a line even if it is wider than the
            // limit. Example with a limit of 300, spacing 16 and tags 120, 120 and 80: 120, then
            // 120+16+120=256, then 256+16+80=352 > 300, so the third tag wraps.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                height += lineHeight + mVerticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing is added only between tags, never before the first one on a line.
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds a line's height only when it wraps, so the last line is added here; with
        // no visible children the height is just the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();

        // EXACTLY takes the parent's width, AT_MOST takes the widest line capped at the given
        // size, and UNSPECIFIED takes the widest line.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(usedWidth, widthSize) : usedWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The right edge in this group's own coordinates.
        int right = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > left test keeps the first tag of each line, as in onMeasure; x already
            // includes the gap after the previous tag.
            if (x > left && x + childWidth > right) {
                x = left;
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // The gap is added after each tag, which is why the wrap test above does not add it
            // again.
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
