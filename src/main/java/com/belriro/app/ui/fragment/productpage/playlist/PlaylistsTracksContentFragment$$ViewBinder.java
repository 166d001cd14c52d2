/*
 * Binds PlaylistsTracksContentFragment's views after the BusFragment bindings. bind looks up the
 * background frame and the recycler view by id and assigns them to the target's fields, and unbind
 * sets both fields back to null.
 */
package com.belriro.app.ui.fragment.productpage.playlist;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class PlaylistsTracksContentFragment$$ViewBinder<T extends PlaylistsTracksContentFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails, naming the quoted field, when the layout lacks this id.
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
