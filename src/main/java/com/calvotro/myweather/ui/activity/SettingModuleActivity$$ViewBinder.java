/*
 * Binds the view with id module_list in the source to SettingModuleActivity's mModuleList, casting
 * it to the field's type, when ButterKnife.bind runs; a missing view fails the bind. unbind sets
 * that field back to null.
 */
package com.calvotro.myweather.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

// Generated code from Butter Knife. Do not modify!
public class SettingModuleActivity$$ViewBinder<T extends com.calvotro.myweather.ui.activity.SettingModuleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.module_list, "field 'mModuleList'");
    target.mModuleList = finder.castView(view, R.id.module_list, "field 'mModuleList'");
  }

  @Override public void unbind(T target) {
    target.mModuleList = null;
  }
}
