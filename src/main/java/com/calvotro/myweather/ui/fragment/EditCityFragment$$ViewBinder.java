/*
 * Finds the drag-sort city list in the inflated layout by id, casts it and stores it in the
 * fragment's field through the ButterKnife finder, and clears that field again on unbind.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.mobeta.android.dslv.DragSortListView;

public class EditCityFragment$$ViewBinder<T extends com.calvotro.myweather.ui.fragment.EditCityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.city_list, "field 'mDragSortListView'");
    target.mDragSortListView = finder.castView(view, R.id.city_list, "field 'mDragSortListView'");
  }

  @Override public void unbind(T target) {
    target.mDragSortListView = null;
  }
}
