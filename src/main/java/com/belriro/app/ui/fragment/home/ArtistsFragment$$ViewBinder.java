/*
 * Binds and releases ArtistsFragment's three filter-bar views. bind lets the parent binder bind
 * its fields first, then looks up each view by id and casts it to the field's type. unbind calls
 * the parent and then sets the same three fields to null, so the fragment keeps no views after its
 * layout is gone.
 */
package com.belriro.app.ui.fragment.home;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class ArtistsFragment$$ViewBinder<T extends ArtistsFragment> extends BusFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView needs the id to be present in the inflated layout; the quoted string names
    // the field in the failure message.
    view = finder.findRequiredView(source, R.id.fragment_artists_filterselection, "field 'selectFilter'");
    target.selectFilter = finder.castView(view, R.id.fragment_artists_filterselection, "field 'selectFilter'");
    view = finder.findRequiredView(source, R.id.fragment_artists_textFilter, "field 'filterTextSelected'");
    target.filterTextSelected = finder.castView(view, R.id.fragment_artists_textFilter, "field 'filterTextSelected'");
    view = finder.findRequiredView(source, R.id.fragment_artists_isOpen, "field 'filterIsOpenIcon'");
    target.filterIsOpenIcon = finder.castView(view, R.id.fragment_artists_isOpen, "field 'filterIsOpenIcon'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.selectFilter = null;
    target.filterTextSelected = null;
    target.filterIsOpenIcon = null;
  }
}
