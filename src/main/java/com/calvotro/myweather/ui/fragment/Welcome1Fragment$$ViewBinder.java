/*
 * Connects the seven views of the first welcome page, the two card images, two select markers, the
 * confirm button and the two tappable areas, to the fragment's fields: bind looks each one up by
 * id in the source, casts it and assigns it, and unbind sets them back to null.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class Welcome1Fragment$$ViewBinder<T extends Welcome1Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup requires the view to exist; the quoted field name is the text used to describe a
   * failed lookup or cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_double_card, "field 'mImageDoubleCard'");
    target.mImageDoubleCard = finder.castView(view, R.id.image_double_card, "field 'mImageDoubleCard'");
    view = finder.findRequiredView(source, R.id.image_single_card, "field 'mImageSingleCard'");
    target.mImageSingleCard = finder.castView(view, R.id.image_single_card, "field 'mImageSingleCard'");
    view = finder.findRequiredView(source, R.id.image_select_1, "field 'mImageSelect1'");
    target.mImageSelect1 = finder.castView(view, R.id.image_select_1, "field 'mImageSelect1'");
    view = finder.findRequiredView(source, R.id.image_select_2, "field 'mImageSelect2'");
    target.mImageSelect2 = finder.castView(view, R.id.image_select_2, "field 'mImageSelect2'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm'");
    target.mButtonConfirm = finder.castView(view, R.id.button_confirm, "field 'mButtonConfirm'");
    view = finder.findRequiredView(source, R.id.area_double, "field 'mAreaDouble'");
    target.mAreaDouble = finder.castView(view, R.id.area_double, "field 'mAreaDouble'");
    view = finder.findRequiredView(source, R.id.area_single, "field 'mAreaSingle'");
    target.mAreaSingle = finder.castView(view, R.id.area_single, "field 'mAreaSingle'");
  }

  /**
   * Clears all seven fields that bind sets, so the fragment holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mImageDoubleCard = null;
    target.mImageSingleCard = null;
    target.mImageSelect1 = null;
    target.mImageSelect2 = null;
    target.mButtonConfirm = null;
    target.mAreaDouble = null;
    target.mAreaSingle = null;
  }
}
