/*
 * Wires the GridLayout, title and see-all fields of ModuleGridViewHolder to the views with
 * matching ids inside the source view. bind finds each view with findRequiredView and then casts
 * it with castView. unbind nulls the same fields so the holder drops those views.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ModuleGridViewHolder$$ViewBinder<T extends com.belriro.app.homelogged.ui.viewholders.ModuleGridViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A layout that lacks any of these ids makes findRequiredView throw, naming the quoted field in
   * the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moduleGridGridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.moduleGridGridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.moduleGridTitle, "field 'mModuleTitle'");
    target.mModuleTitle = finder.castView(view, R.id.moduleGridTitle, "field 'mModuleTitle'");
    view = finder.findRequiredView(source, R.id.moduleGridSeeAll, "field 'mModuleSeeAll'");
    target.mModuleSeeAll = finder.castView(view, R.id.moduleGridSeeAll, "field 'mModuleSeeAll'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mModuleTitle = null;
    target.mModuleSeeAll = null;
  }
}
