/*
 * Binds SeeAllLastPlayedFragment's four view fields to views in the inflated layout by id, after
 * the BusFragment binder has handled the parent's fields, and clears them again on unbind.
 */
package com.belriro.app.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SeeAllLastPlayedFragment$$ViewBinder<T extends SeeAllLastPlayedFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws if the id is missing from the layout, so all four views must exist;
    // the string names the field in that error.
    view = finder.findRequiredView(source, R.id.see_all_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.see_all_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.see_all_toolbar_back, "field 'mBackButton'");
    target.mBackButton = finder.castView(view, R.id.see_all_toolbar_back, "field 'mBackButton'");
    view = finder.findRequiredView(source, R.id.see_all_toolbar_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.see_all_toolbar_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.see_all_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.see_all_toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Nulling the fields after super.unbind keeps the fragment from holding views that belong to a
    // destroyed layout.
    target.mRecycler = null;
    target.mBackButton = null;
    target.mTitleView = null;
    target.mToolbar = null;
  }
}
