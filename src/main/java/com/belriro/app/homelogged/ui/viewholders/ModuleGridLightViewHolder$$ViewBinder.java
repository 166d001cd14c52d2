/*
 * Wires the GridLayout, title and see-all fields of ModuleGridLightViewHolder to the views with
 * matching ids inside the source view. bind finds each view with findRequiredView and then casts
 * it with castView. unbind nulls all three fields again so the holder releases those views.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ModuleGridLightViewHolder$$ViewBinder<T extends com.belriro.app.homelogged.ui.viewholders.ModuleGridLightViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes findRequiredView
   * throw, naming the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moduleGridLightGridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.moduleGridLightGridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.moduleGridLightTitle, "field 'mModuleTitle'");
    target.mModuleTitle = finder.castView(view, R.id.moduleGridLightTitle, "field 'mModuleTitle'");
    view = finder.findRequiredView(source, R.id.moduleGridLightSeeAll, "field 'mModuleSeeAll'");
    target.mModuleSeeAll = finder.castView(view, R.id.moduleGridLightSeeAll, "field 'mModuleSeeAll'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mModuleTitle = null;
    target.mModuleSeeAll = null;
  }
}
