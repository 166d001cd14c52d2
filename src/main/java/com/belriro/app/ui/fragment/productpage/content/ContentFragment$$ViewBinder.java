/*
 * Butter Knife binder for ContentFragment. bind runs the parent binder first, then finds the
 * background layout and the list view by id and stores them in the target's fields. unbind clears
 * both fields after the parent's unbind, so the fragment holds no views past that point.
 */
package com.belriro.app.ui.fragment.productpage.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class ContentFragment$$ViewBinder<T extends ContentFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the layout has no view with this id, so the fragment's layout
    // must contain both ids.
    view = finder.findRequiredView(source, R.id.dummyfrag_bg, "field 'frame'");
    target.frame = finder.castView(view, R.id.dummyfrag_bg, "field 'frame'");
    view = finder.findRequiredView(source, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.frame = null;
    target.recyclerView = null;
  }
}
