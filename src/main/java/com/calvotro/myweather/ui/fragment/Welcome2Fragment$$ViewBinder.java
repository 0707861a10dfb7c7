/*
 * Binds the confirm button and the three image-switcher views of the second welcome page to the
 * fragment's fields by id, failing when a view is missing, and unbind sets all four fields back to
 * null.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class Welcome2Fragment$$ViewBinder<T extends Welcome2Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each found view is cast to the field's declared type before it is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm'");
    target.mButtonConfirm = finder.castView(view, R.id.button_confirm, "field 'mButtonConfirm'");
    view = finder.findRequiredView(source, R.id.image_widget1, "field 'mImageWidget1'");
    target.mImageWidget1 = finder.castView(view, R.id.image_widget1, "field 'mImageWidget1'");
    view = finder.findRequiredView(source, R.id.image_widget2, "field 'mImageWidget2'");
    target.mImageWidget2 = finder.castView(view, R.id.image_widget2, "field 'mImageWidget2'");
    view = finder.findRequiredView(source, R.id.image_widget3, "field 'mImageWidget3'");
    target.mImageWidget3 = finder.castView(view, R.id.image_widget3, "field 'mImageWidget3'");
  }

  @Override public void unbind(T target) {
    target.mButtonConfirm = null;
    target.mImageWidget1 = null;
    target.mImageWidget2 = null;
    target.mImageWidget3 = null;
  }
}
