/*
 * Fills and clears the three @Bind fields of ModuleOneLineViewHolder. ButterKnife.bind in the
 * holder's constructor drives bind, and unbind drops the view references.
 */
package com.belriro.app.homelogged.ui.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class ModuleOneLineViewHolder$$ViewBinder<T extends ModuleOneLineViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from source, so
   * the inflated row must contain all three ids.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.moduleOneLineRecyclerView, "field 'mRecyclerView'"), R.id.moduleOneLineRecyclerView, "field 'mRecyclerView'");
    target.mModuleTitle = finder.castView((View) finder.findRequiredView(source, R.id.moduleOneLineTitle, "field 'mModuleTitle'"), R.id.moduleOneLineTitle, "field 'mModuleTitle'");
    target.mModuleSeeAll = finder.castView((View) finder.findRequiredView(source, R.id.moduleOneLineSeeAll, "field 'mModuleSeeAll'"), R.id.moduleOneLineSeeAll, "field 'mModuleSeeAll'");
  }

  /**
   * After unbind, a later bindModule call would dereference these null fields.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mModuleTitle = null;
    target.mModuleSeeAll = null;
  }
}
