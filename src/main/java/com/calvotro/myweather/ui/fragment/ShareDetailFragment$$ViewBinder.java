/*
 * Binds the five views of a ShareDetailFragment layout to its fields by id. Binding fails if a
 * required view is missing, and each lookup carries the field name for the error. unbind clears
 * the same fields.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class ShareDetailFragment$$ViewBinder<T extends ShareDetailFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found by id and cast to the field's declared type, such as CardView for mCard.
    view = finder.findRequiredView(source, R.id.main_card, "field 'mMainWeatherCard'");
    target.mMainWeatherCard = finder.castView(view, R.id.main_card, "field 'mMainWeatherCard'");
    view = finder.findRequiredView(source, R.id.image_innershadow, "field 'mInnerShadow'");
    target.mInnerShadow = finder.castView(view, R.id.image_innershadow, "field 'mInnerShadow'");
    view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
    target.mInfoText = finder.castView(view, R.id.info_text, "field 'mInfoText'");
    view = finder.findRequiredView(source, R.id.hint_text, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.hint_text, "field 'mHintText'");
    view = finder.findRequiredView(source, R.id.card, "field 'mCard'");
    target.mCard = finder.castView(view, R.id.card, "field 'mCard'");
  }

  @Override
  public void unbind(T target) {
    // Drops all bound view references so the fragment does not keep the old layout.
    target.mMainWeatherCard = null;
    target.mInnerShadow = null;
    target.mInfoText = null;
    target.mHintText = null;
    target.mCard = null;
  }
}
