/*
 * Binds thirteen views of SettingPushActivity from the source when ButterKnife.bind runs: six
 * rows, six dividers and a hint text. Any missing id fails the bind. unbind nulls the same
 * thirteen fields so the activity no longer holds the views.
 */
package com.calvotro.myweather.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

// Generated code from Butter Knife. Do not modify!
public class SettingPushActivity$$ViewBinder<T extends com.calvotro.myweather.ui.activity.SettingPushActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The six row fields are declared as plain View, so they are assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.push_bad, "field 'mPushBadView'");
    target.mPushBadView = view;
    view = finder.findRequiredView(source, R.id.push_stay, "field 'mPushStayView'");
    target.mPushStayView = view;
    view = finder.findRequiredView(source, R.id.push_today, "field 'mPushTodayView'");
    target.mPushTodayView = view;
    view = finder.findRequiredView(source, R.id.push_tomorrow, "field 'mPushTomorrowView'");
    target.mPushTomorrowView = view;
    view = finder.findRequiredView(source, R.id.push_time, "field 'mPushTimeView'");
    target.mPushTimeView = view;
    view = finder.findRequiredView(source, R.id.push_style, "field 'mPushStyleView'");
    target.mPushStyleView = view;
    // The six divider lines are cast to the ImageView type of their fields, and castView names the
    // field if the cast fails.
    view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine1 = finder.castView(view, R.id.line1, "field 'mLine1'");
    view = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine2 = finder.castView(view, R.id.line2, "field 'mLine2'");
    view = finder.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mLine3 = finder.castView(view, R.id.line3, "field 'mLine3'");
    view = finder.findRequiredView(source, R.id.line4, "field 'mLine4'");
    target.mLine4 = finder.castView(view, R.id.line4, "field 'mLine4'");
    view = finder.findRequiredView(source, R.id.line5, "field 'mLine5'");
    target.mLine5 = finder.castView(view, R.id.line5, "field 'mLine5'");
    view = finder.findRequiredView(source, R.id.line6, "field 'mLine6'");
    target.mLine6 = finder.castView(view, R.id.line6, "field 'mLine6'");
    // The hint is cast to TextView. It is the last of the thirteen bindings.
    view = finder.findRequiredView(source, R.id.hint, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.hint, "field 'mHintText'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields that bind set, in the same order.
    target.mPushBadView = null;
    target.mPushStayView = null;
    target.mPushTodayView = null;
    target.mPushTomorrowView = null;
    target.mPushTimeView = null;
    target.mPushStyleView = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mLine5 = null;
    target.mLine6 = null;
    target.mHintText = null;
  }
}
