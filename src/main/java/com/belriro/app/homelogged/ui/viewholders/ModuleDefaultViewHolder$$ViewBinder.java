/*
 * Wires the RecyclerView, title and see-all fields of ModuleDefaultViewHolder to the views with
 * matching ids inside the source view. bind finds each view with findRequiredView and then casts
 * it to the field type with castView. unbind nulls the same three fields so the holder drops its
 * references to them.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ModuleDefaultViewHolder$$ViewBinder<T extends com.belriro.app.homelogged.ui.viewholders.ModuleDefaultViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A layout that lacks any of these ids makes findRequiredView throw, and the quoted field name
   * appears in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moduleDefaultRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.moduleDefaultRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.moduleDefaultTitle, "field 'mModuleTitle'");
    target.mModuleTitle = finder.castView(view, R.id.moduleDefaultTitle, "field 'mModuleTitle'");
    view = finder.findRequiredView(source, R.id.moduleDefaultSeeAll, "field 'mModuleSeeAll'");
    target.mModuleSeeAll = finder.castView(view, R.id.moduleDefaultSeeAll, "field 'mModuleSeeAll'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mModuleTitle = null;
    target.mModuleSeeAll = null;
  }
}
