/*
 * Binds MyArtistsFragment's filter and notConnected fields to their views by id, after the parent
 * binder has set the inherited fields, and nulls both again on unbind.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class MyArtistsFragment$$ViewBinder<T extends MyArtistsFragment> extends BusFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so inherited fields are set before these; both lookups here are
    // required, so a layout lacking either id fails at bind time instead of leaving a null field.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fragment_artists_filterselection, "field 'filter'");
    target.filter = finder.castView(view, R.id.fragment_artists_filterselection, "field 'filter'");
    view = finder.findRequiredView(source, R.id.fragment_artist_notconnected, "field 'notConnected'");
    target.notConnected = finder.castView(view, R.id.fragment_artist_notconnected, "field 'notConnected'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.filter = null;
    target.notConnected = null;
  }
}
