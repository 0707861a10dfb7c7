/*
 * Binds the views of a MoreFragment layout to its fields by id. Each lookup uses ButterKnife's
 * required-view search, so binding fails if an id is missing from the inflated layout. Unbinding
 * clears the same eight fields to null.
 */
package com.calvotro.myweather.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The description string passed with each lookup names the target field, so a missing or
    // mistyped view produces an error naming that field.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tabbar, "field 'mTabbar'");
    target.mTabbar = finder.castView(view, R.id.tabbar, "field 'mTabbar'");
    view = finder.findRequiredView(source, R.id.warpper, "field 'mWarpper'");
    target.mWarpper = finder.castView(view, R.id.warpper, "field 'mWarpper'");
    view = finder.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
    // mViewTab is declared as a plain View, so the found view is assigned without a cast.
    target.mViewTab = view;
    view = finder.findRequiredView(source, R.id.style_selecter, "field 'mStyleSelectView'");
    target.mStyleSelectView = finder.castView(view, R.id.style_selecter, "field 'mStyleSelectView'");
    view = finder.findRequiredView(source, R.id.button_setting, "field 'mButtonSetting'");
    target.mButtonSetting = finder.castView(view, R.id.button_setting, "field 'mButtonSetting'");
    view = finder.findRequiredView(source, R.id.button_feedback, "field 'mButtonFeedback'");
    target.mButtonFeedback = finder.castView(view, R.id.button_feedback, "field 'mButtonFeedback'");
    view = finder.findRequiredView(source, R.id.button_share, "field 'mButtonShare'");
    target.mButtonShare = finder.castView(view, R.id.button_share, "field 'mButtonShare'");
  }

  @Override
  public void unbind(T target) {
    // Clears every reference set in bind, so the fragment no longer holds views from the inflated
    // layout.
    target.mToolbar = null;
    target.mTabbar = null;
    target.mWarpper = null;
    target.mViewTab = null;
    target.mStyleSelectView = null;
    target.mButtonSetting = null;
    target.mButtonFeedback = null;
    target.mButtonShare = null;
  }
}
