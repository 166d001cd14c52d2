/*
 * Attaches the search activity's menu container view to its field once the base class has bound
 * its own views, and clears that field again on unbind.
 */
package com.belriro.app.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewBinder<T extends SearchActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fails with an error naming the field if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.search_container_menu, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.search_container_menu, "field 'mFrameLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mFrameLayout = null;
  }
}
