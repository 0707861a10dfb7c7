/*
 * Fills AddLocationActivity's tab, pager, toolbar and cursor fields from the views in source, and
 * clears those fields again on unbind.
 */
package com.calvotro.myweather.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class AddLocationActivity$$ViewBinder<T extends com.calvotro.myweather.ui.activity.AddLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, naming the field in its message. castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.cursor, "field 'mCursor'");
    target.mCursor = finder.castView(view, R.id.cursor, "field 'mCursor'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views, so they must not be used
    // after unbind.
    target.mTab = null;
    target.mViewPager = null;
    target.mToolbar = null;
    target.mCursor = null;
  }
}
