/*
 * Binds SearchAdapter.ViewHolderHeader's title text view and See all button to their ids in the
 * header layout, casting each view to its field type; unbind clears both fields. It runs through
 * ButterKnife.bind in the header holder's constructor, and a missing id fails with the quoted
 * field name.
 */
package com.belriro.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SearchAdapter$ViewHolderHeader$$ViewBinder<T extends SearchAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_adapter_section_title, "field 'mSectionTitleTextView'");
    target.mSectionTitleTextView = finder.castView(view, R.id.search_adapter_section_title, "field 'mSectionTitleTextView'");
    view = finder.findRequiredView(source, R.id.search_adapter_button_see_all, "field 'mButtonSeeAll'");
    target.mButtonSeeAll = finder.castView(view, R.id.search_adapter_button_see_all, "field 'mButtonSeeAll'");
  }

  @Override public void unbind(T target) {
    target.mSectionTitleTextView = null;
    target.mButtonSeeAll = null;
  }
}
