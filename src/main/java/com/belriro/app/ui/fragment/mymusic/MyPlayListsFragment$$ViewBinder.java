/*
 * Binds and clears the three filter-bar views of MyPlayListsFragment for ButterKnife. bind lets
 * the BusFragment binder run first, then finds each required view by id in the source and casts it
 * into its field. unbind calls the parent's unbind and then sets the same three fields back to
 * null.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.ui.fragment.BusFragment$$ViewBinder;

public class MyPlayListsFragment$$ViewBinder<T extends MyPlayListsFragment> extends BusFragment$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the inflated layout. The quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.fragment_myplaylists_filterselection, "field 'selectFilter'");
    target.selectFilter = finder.castView(view, R.id.fragment_myplaylists_filterselection, "field 'selectFilter'");
    view = finder.findRequiredView(source, R.id.fragment_myplaylists_textFilter, "field 'filterTextSelected'");
    target.filterTextSelected = finder.castView(view, R.id.fragment_myplaylists_textFilter, "field 'filterTextSelected'");
    view = finder.findRequiredView(source, R.id.fragment_myplaylists_isOpen, "field 'filterIsOpenIcon'");
    target.filterIsOpenIcon = finder.castView(view, R.id.fragment_myplaylists_isOpen, "field 'filterIsOpenIcon'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops this fragment's references to the old view hierarchy, so the views
    // can be released while the fragment itself lives on.
    target.selectFilter = null;
    target.filterTextSelected = null;
    target.filterIsOpenIcon = null;
  }
}
