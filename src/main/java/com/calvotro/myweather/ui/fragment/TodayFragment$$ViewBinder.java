/*
 * Binds the fragment's pager field: bind finds the view with id view_pager_detail in the source,
 * casts it to the field's type and assigns it, and unbind clears the field again.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class TodayFragment$$ViewBinder<T extends TodayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager_detail, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager_detail, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
