/*
 * Wires SearchPlaylistViewHolder's six bound views to the views of its item layout and releases
 * them again. bind looks up each view by resource id in source, casts it to the field's type and
 * stores it. unbind sets the same six fields back to null.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SearchPlaylistViewHolder$$ViewBinder<T extends SearchPlaylistViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted "field '...'" description if the layout lacks the id,
    // so every id used here must exist in the inflated item layout.
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_title, "field 'name'"), R.id.item_playlist_title, "field 'name'");
    target.picture = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'"), R.id.item_artistpage_picture, "field 'picture'");
    target.nbrTracks = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_nbrtrack, "field 'nbrTracks'"), R.id.item_playlist_nbrtrack, "field 'nbrTracks'");
    target.menu = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_menu, "field 'menu'"), R.id.item_playlist_menu, "field 'menu'");
    target.frame = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_frame, "field 'frame'"), R.id.item_artistpage_frame, "field 'frame'");
    target.follow = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_follow, "field 'follow'"), R.id.item_playlist_follow, "field 'follow'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.picture = null;
    target.nbrTracks = null;
    target.menu = null;
    target.frame = null;
    target.follow = null;
  }
}
