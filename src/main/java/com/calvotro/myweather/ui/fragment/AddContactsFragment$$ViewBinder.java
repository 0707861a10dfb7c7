/*
 * Fills AddContactsFragment's three view fields from the inflated layout with ButterKnife's
 * findRequiredView. It casts each view to its field's type, and unbind sets the same three fields
 * back to null.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.views.PinnedSectionListView;

public class AddContactsFragment$$ViewBinder<T extends com.calvotro.myweather.ui.fragment.AddContactsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contacts_list, "field 'mContactsList'");
        // The view with this id must be a PinnedSectionListView, or the cast fails.
        target.mContactsList = finder.castView(view, R.id.contacts_list, "field 'mContactsList'");
        view = finder.findRequiredView(source, R.id.search_result, "field 'mResultList'");
        target.mResultList = finder.castView(view, R.id.search_result, "field 'mResultList'");
        view = finder.findRequiredView(source, R.id.search_edit, "field 'mSearchEditText'");
        target.mSearchEditText = finder.castView(view, R.id.search_edit, "field 'mSearchEditText'");
    }

    @Override
    public void unbind(T target) {
        target.mContactsList = null;
        target.mResultList = null;
        target.mSearchEditText = null;
    }
}
