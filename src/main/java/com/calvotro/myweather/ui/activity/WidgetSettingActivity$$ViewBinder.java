/*
 * Wires the four view fields of the widget settings screen to their layout views, matching the
 * @Bind ids declared on the activity. bind must run after the content view is set so the ids
 * resolve. unbind clears the same four fields so the activity no longer holds the views.
 */
package com.calvotro.myweather.ui.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class WidgetSettingActivity$$ViewBinder<T extends com.calvotro.myweather.ui.activity.WidgetSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name if the id is missing, and castView
   * converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_setting, "field 'mSettingList'");
    target.mSettingList = finder.castView(view, R.id.list_setting, "field 'mSettingList'");
    view = finder.findRequiredView(source, R.id.widget_container, "field 'mWidgetContainer'");
    target.mWidgetContainer = finder.castView(view, R.id.widget_container, "field 'mWidgetContainer'");
    view = finder.findRequiredView(source, R.id.view_pre_warpper, "field 'mViewWarpper'");
    target.mViewWarpper = finder.castView(view, R.id.view_pre_warpper, "field 'mViewWarpper'");
    view = finder.findRequiredView(source, R.id.image_bg, "field 'mImageBg'");
    target.mImageBg = finder.castView(view, R.id.image_bg, "field 'mImageBg'");
  }

  @Override public void unbind(T target) {
    target.mSettingList = null;
    target.mWidgetContainer = null;
    target.mViewWarpper = null;
    target.mImageBg = null;
  }
}
