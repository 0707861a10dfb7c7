/*
 * Connects ShareFragment's seven bound view fields to its layout: bind finds each id in the source
 * view and casts it into the matching field, and unbind sets the same seven fields back to null so
 * the fragment no longer holds the views.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class ShareFragment$$ViewBinder<T extends com.calvotro.myweather.ui.fragment.ShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each pair looks up a required view by id, then casts it to the field's declared type; the
    // quoted text names the field in ButterKnife's error when the id is missing or the cast fails.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tabbar, "field 'mTabbar'");
    target.mTabbar = finder.castView(view, R.id.tabbar, "field 'mTabbar'");
    view = finder.findRequiredView(source, R.id.view_pager_share, "field 'mViewPagerShare'");
    target.mViewPagerShare = finder.castView(view, R.id.view_pager_share, "field 'mViewPagerShare'");
    view = finder.findRequiredView(source, R.id.button_share, "field 'mButtonShare'");
    target.mButtonShare = finder.castView(view, R.id.button_share, "field 'mButtonShare'");
    view = finder.findRequiredView(source, R.id.view_stub, "field 'mViewStub'");
    target.mViewStub = finder.castView(view, R.id.view_stub, "field 'mViewStub'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override
  public void unbind(T target) {
    // Clears the fields in the same order that bind filled them.
    target.mToolbar = null;
    target.mTabbar = null;
    target.mViewPagerShare = null;
    target.mButtonShare = null;
    target.mViewStub = null;
    target.mScrollView = null;
    target.mContainer = null;
  }
}
