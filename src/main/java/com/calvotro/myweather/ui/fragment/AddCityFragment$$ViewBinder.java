/*
 * Binds the views of an inflated AddCityFragment layout into the fragment's ten view fields, and
 * clears them again. bind looks up each id with ButterKnife's findRequiredView, which fails with
 * the given field description when the id is missing from the layout. It then casts the view to
 * the field's widget type, except for the plain View fields, which take the view as found. unbind
 * nulls the same fields, so the ids and field names here must stay in step with the @Bind
 * annotations in AddCityFragment.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class AddCityFragment$$ViewBinder<T extends com.calvotro.myweather.ui.fragment.AddCityFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only labels the field in ButterKnife's error message when this id is
        // absent; it does not affect a successful lookup.
        view = finder.findRequiredView(source, R.id.search_edit, "field 'mSearchEditText'");
        target.mSearchEditText = finder.castView(view, R.id.search_edit, "field 'mSearchEditText'");
        view = finder.findRequiredView(source, R.id.city_list, "field 'mCityList'");
        target.mCityList = finder.castView(view, R.id.city_list, "field 'mCityList'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        // mEmptyView is declared as a plain View, so no cast is needed and any view type is
        // accepted.
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.report_text, "field 'mReportText'");
        target.mReportText = finder.castView(view, R.id.report_text, "field 'mReportText'");
        view = finder.findRequiredView(source, R.id.report_button, "field 'mReportButton'");
        target.mReportButton = finder.castView(view, R.id.report_button, "field 'mReportButton'");
        view = finder.findRequiredView(source, R.id.report_image, "field 'mReportImage'");
        target.mReportImage = finder.castView(view, R.id.report_image, "field 'mReportImage'");
        view = finder.findRequiredView(source, R.id.important_list, "field 'mImportantList'");
        target.mImportantList = view;
        view = finder.findRequiredView(source, R.id.near_city, "field 'mNearCityView'");
        target.mNearCityView = view;
        view = finder.findRequiredView(source, R.id.important_city, "field 'mImportantCityView'");
        target.mImportantCityView = view;
        view = finder.findRequiredView(source, R.id.hint, "field 'mHintText'");
        target.mHintText = finder.castView(view, R.id.hint, "field 'mHintText'");
    }

    @Override
    public void unbind(T target) {
        // Each field that bind set is nulled, so the fragment keeps no references to the old view
        // tree.
        target.mSearchEditText = null;
        target.mCityList = null;
        target.mEmptyView = null;
        target.mReportText = null;
        target.mReportButton = null;
        target.mReportImage = null;
        target.mImportantList = null;
        target.mNearCityView = null;
        target.mImportantCityView = null;
        target.mHintText = null;
    }
}
