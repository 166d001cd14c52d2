/*
 * Looks up the picture, title and subtitle views of a last-played row by id, casts each to its
 * field's type and stores it on WatchingAdapter.LastPlayedViewHolder; unbind clears the three
 * fields again. ButterKnife.bind in the holder's constructor triggers bind, and an id missing from
 * the row layout fails with the quoted field name.
 */
package com.belriro.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class WatchingAdapter$LastPlayedViewHolder$$ViewBinder<T extends WatchingAdapter.LastPlayedViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_lp_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_lp_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_lp_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_lp_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_lp_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.item_lp_subtitle, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.picture = null;
    target.title = null;
    target.subtitle = null;
  }
}
