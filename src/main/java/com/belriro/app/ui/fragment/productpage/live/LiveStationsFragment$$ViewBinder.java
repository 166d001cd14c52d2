/*
 * Binds the frame and recyclerView fields of LiveStationsFragment to views by id, after the
 * superclass has bound its own fields. unbind() clears the same two fields after the superclass
 * unbinds.
 */
package com.belriro.app.ui.fragment.productpage.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class LiveStationsFragment$$ViewBinder<T extends LiveStationsFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    // findRequiredView fails when the id is absent. castView must yield the RelativeLayout type of
    // frame.
    View view1 = (View) finder.findRequiredView(source, R.id.dummyfrag_bg, "field 'frame'");
    target.frame = finder.castView(view1, R.id.dummyfrag_bg, "field 'frame'");

    View view2 = (View) finder.findRequiredView(source, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view2, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Clearing the fields drops the view references once the fragment's views are gone.
    target.frame = null;
    target.recyclerView = null;
  }
}
