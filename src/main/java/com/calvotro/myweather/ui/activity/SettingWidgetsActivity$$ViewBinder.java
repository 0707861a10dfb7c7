/*
 * Binds SettingWidgetsActivity's widget list and its empty-state ViewStub by resource id, casting
 * each to its field type, and clears both fields in unbind. Both views must be in the layout when
 * bind runs, because findRequiredView fails on an absent view.
 */
package com.calvotro.myweather.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class SettingWidgetsActivity$$ViewBinder<T extends SettingWidgetsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_list, "field 'mWidgetList'");
    target.mWidgetList = finder.castView(view, R.id.widget_list, "field 'mWidgetList'");
    view = finder.findRequiredView(source, R.id.stub_empty, "field 'mStubEmpty'");
    target.mStubEmpty = finder.castView(view, R.id.stub_empty, "field 'mStubEmpty'");
  }

  @Override public void unbind(T target) {
    target.mWidgetList = null;
    target.mStubEmpty = null;
  }
}
