/*
 * Connects a PlaylistViewHolder to its layout. bind finds the title, picture, track count, menu,
 * frame and follow views by resource ID within source, casts each to its field's type and stores
 * it, and unbind sets all six fields to null. A missing view, or one of the wrong type, stops
 * binding with an error naming the field.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class PlaylistViewHolder$$ViewBinder<T extends com.belriro.app.ui.viewholder.PlaylistViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_playlist_title, "field 'name'");
    target.name = finder.castView(view, R.id.item_playlist_title, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.item_artistpage_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.item_playlist_nbrtrack, "field 'nbrTracks'");
    target.nbrTracks = finder.castView(view, R.id.item_playlist_nbrtrack, "field 'nbrTracks'");
    view = finder.findRequiredView(source, R.id.item_playlist_menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.item_playlist_menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.item_artistpage_frame, "field 'frame'");
    target.frame = finder.castView(view, R.id.item_artistpage_frame, "field 'frame'");
    view = finder.findRequiredView(source, R.id.item_playlist_follow, "field 'follow'");
    target.follow = finder.castView(view, R.id.item_playlist_follow, "field 'follow'");
  }

  /**
   * Sets every bound field back to null so the holder drops its view references.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.picture = null;
    target.nbrTracks = null;
    target.menu = null;
    target.frame = null;
    target.follow = null;
  }
}
