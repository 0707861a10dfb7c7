/*
 * Looks up the seven views of the contact editor layout by id, casts each to its field's type and
 * stores it on the fragment, then clears all seven fields on unbind.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class EditContactsFragment$$ViewBinder<T extends com.calvotro.myweather.ui.fragment.EditContactsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when an id is missing, so the layout
    // must contain every one of these views.
    view = finder.findRequiredView(source, R.id.contact_name, "field 'mContactNameEditText'");
    target.mContactNameEditText = finder.castView(view, R.id.contact_name, "field 'mContactNameEditText'");
    view = finder.findRequiredView(source, R.id.location_name, "field 'mLocationNameEditText'");
    target.mLocationNameEditText = finder.castView(view, R.id.location_name, "field 'mLocationNameEditText'");
    view = finder.findRequiredView(source, R.id.contact_name_text, "field 'mContactNameText'");
    target.mContactNameText = finder.castView(view, R.id.contact_name_text, "field 'mContactNameText'");
    view = finder.findRequiredView(source, R.id.location_name_text, "field 'mLocationNameText'");
    target.mLocationNameText = finder.castView(view, R.id.location_name_text, "field 'mLocationNameText'");
    view = finder.findRequiredView(source, R.id.location_icon, "field 'mLocationIcon'");
    target.mLocationIcon = finder.castView(view, R.id.location_icon, "field 'mLocationIcon'");
    view = finder.findRequiredView(source, R.id.contact_icon, "field 'mContactIcon'");
    target.mContactIcon = finder.castView(view, R.id.contact_icon, "field 'mContactIcon'");
    view = finder.findRequiredView(source, R.id.cursor, "field 'mCursor'");
    target.mCursor = finder.castView(view, R.id.cursor, "field 'mCursor'");
  }

  /**
   * Nulling the fields lets the fragment drop its references to the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mContactNameEditText = null;
    target.mLocationNameEditText = null;
    target.mContactNameText = null;
    target.mLocationNameText = null;
    target.mLocationIcon = null;
    target.mContactIcon = null;
    target.mCursor = null;
  }
}
