/*
 * Binds the similars fragment's single RecyclerView after the parent binder runs and clears it on
 * unbind; a layout without the scrollable view id fails binding with a message naming the field.
 */
package com.belriro.app.ui.fragment.artistpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class ArtistPageSimilarsFragment$$ViewBinder<T extends ArtistPageSimilarsFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.dummyfrag_scrollableview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
