/*
 * Looks up the four views of SettingPushTimeActivity by resource id in bind and stores them in its
 * fields, casting the two line views to ImageView; unbind clears the same four fields. If a view
 * is missing, findRequiredView fails and puts the quoted field description in its message.
 */
package com.calvotro.myweather.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class SettingPushTimeActivity$$ViewBinder<T extends SettingPushTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two row views are declared as plain View, so they need no cast.
    view = finder.findRequiredView(source, R.id.today_time, "field 'mTimeTodayView'");
    target.mTimeTodayView = view;
    view = finder.findRequiredView(source, R.id.tomorrow_time, "field 'mTimeTomorrowView'");
    target.mTimeTomorrowView = view;
    view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine1 = finder.castView(view, R.id.line1, "field 'mLine1'");
    view = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine2 = finder.castView(view, R.id.line2, "field 'mLine2'");
  }

  @Override public void unbind(T target) {
    target.mTimeTodayView = null;
    target.mTimeTomorrowView = null;
    target.mLine1 = null;
    target.mLine2 = null;
  }
}
