/*
 * Binds FeedBackActivity's webViewContainer to the view with id web_view in source, and clears it
 * again on unbind.
 */
package com.calvotro.myweather.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class FeedBackActivity$$ViewBinder<T extends com.calvotro.myweather.ui.activity.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webViewContainer'");
    // castView returns the required view as a FrameLayout. A missing id fails in findRequiredView,
    // naming the field.
    target.webViewContainer = finder.castView(view, R.id.web_view, "field 'webViewContainer'");
  }

  @Override public void unbind(T target) {
    target.webViewContainer = null;
  }
}
