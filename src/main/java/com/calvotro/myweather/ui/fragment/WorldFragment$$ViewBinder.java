/*
 * Copies the views of a WorldFragment layout into the fragment's annotated fields and clears them
 * again. bind looks up each view by its id in source and casts it to the field's declared type
 * before assigning it. unbind sets the same thirteen fields to null.
 */
package com.calvotro.myweather.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.views.GuideTab;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Binds the views of WorldFragment to its fields. */
public class WorldFragment$$ViewBinder<T extends WorldFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is required. The quoted field name is the label the finder reports if the id is
     * missing from source or the view has the wrong type, so binding stops at the first such
     * failure.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. Each view is stored in its field right after
        // it is found, before the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.tabbar, "field 'mTabbar'");
        target.mTabbar = finder.castView(view, R.id.tabbar, "field 'mTabbar'");
        view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
        target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
        view = finder.findRequiredView(source, R.id.shadow, "field 'mShadow'");
        // mShadow and mTabBackground are declared as plain View, so they are assigned without a
        // cast.
        target.mShadow = view;
        view = finder.findRequiredView(source, R.id.world_list, "field 'mWorldList'");
        target.mWorldList = finder.castView(view, R.id.world_list, "field 'mWorldList'");
        view = finder.findRequiredView(source, R.id.date, "field 'mDateText'");
        target.mDateText = finder.castView(view, R.id.date, "field 'mDateText'");
        view = finder.findRequiredView(source, R.id.month, "field 'mMonthText'");
        target.mMonthText = finder.castView(view, R.id.month, "field 'mMonthText'");
        view = finder.findRequiredView(source, R.id.week, "field 'mWeekText'");
        target.mWeekText = finder.castView(view, R.id.week, "field 'mWeekText'");
        view = finder.findRequiredView(source, R.id.refresh_frame, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.refresh_frame, "field 'mPtrFrameLayout'");
        view = finder.findRequiredView(source, R.id.tab_background, "field 'mTabBackground'");
        target.mTabBackground = view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.warpper, "field 'mWarpper'");
        target.mWarpper = finder.castView(view, R.id.warpper, "field 'mWarpper'");
        view = finder.findRequiredView(source, R.id.view_stub, "field 'mViewStub'");
        target.mViewStub = finder.castView(view, R.id.view_stub, "field 'mViewStub'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mTabbar = null;
        target.mHeader = null;
        target.mShadow = null;
        target.mWorldList = null;
        target.mDateText = null;
        target.mMonthText = null;
        target.mWeekText = null;
        target.mPtrFrameLayout = null;
        target.mTabBackground = null;
        target.mContainer = null;
        target.mWarpper = null;
        target.mViewStub = null;
    }
}
