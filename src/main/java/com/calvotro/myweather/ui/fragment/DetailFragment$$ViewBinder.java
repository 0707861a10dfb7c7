/*
 * Looks up the five views DetailFragment declares with @Bind in the inflated layout and stores
 * them in its fields, then clears them again in unbind. findRequiredView fails when an id is
 * missing, so a layout lacking any of these views fails at bind time rather than later.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DetailFragment$$ViewBinder<T extends DetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tabbar, "field 'mTabbar'");
        target.mTabbar = finder.castView(view, R.id.tabbar, "field 'mTabbar'");
        view = finder.findRequiredView(source, R.id.refresh_frame, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.refresh_frame, "field 'mPtrFrameLayout'");
        view = finder.findRequiredView(source, R.id.timeline_list, "field 'mTimeLineList'");
        target.mTimeLineList = finder.castView(view, R.id.timeline_list, "field 'mTimeLineList'");
        view = finder.findRequiredView(source, R.id.tab_background, "field 'mTabBackground'");
        // mTabBackground is declared as a plain View, so it needs no cast.
        target.mTabBackground = view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the fragment keeps no references into the old view tree.
        target.mTabbar = null;
        target.mPtrFrameLayout = null;
        target.mTimeLineList = null;
        target.mTabBackground = null;
        target.mContainer = null;
    }
}
