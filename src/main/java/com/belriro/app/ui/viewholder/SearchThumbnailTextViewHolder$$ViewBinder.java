/*
 * Wires SearchThumbnailTextViewHolder's ten bound views to its item layout and releases them. bind
 * finds each required view by id in source. Most are cast to their field's declared type, while
 * border and nowPlaying are plain View fields and are stored without a cast. unbind sets all ten
 * fields back to null so the holder keeps no reference to the views.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class SearchThumbnailTextViewHolder$$ViewBinder<T extends SearchThumbnailTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // A missing id makes findRequiredView fail with the quoted field description. The item layout
    // must therefore contain all ten ids, including item_artist_menu, whose prefix differs from
    // the rest.
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_title, "field 'title'"), R.id.item_artistpage_title, "field 'title'");
    target.duration = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_duration, "field 'duration'"), R.id.item_artistpage_duration, "field 'duration'");
    target.picture = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_picture, "field 'picture'"), R.id.item_artistpage_picture, "field 'picture'");
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_name, "field 'name'"), R.id.item_artistpage_name, "field 'name'");
    target.menu = finder.castView((View) finder.findRequiredView(source, R.id.item_artist_menu, "field 'menu'"), R.id.item_artist_menu, "field 'menu'");
    target.border = (View) finder.findRequiredView(source, R.id.item_artistpage_border, "field 'border'");
    target.nowPlaying = (View) finder.findRequiredView(source, R.id.item_artistpage_playing, "field 'nowPlaying'");
    target.frame = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_frame, "field 'frame'"), R.id.item_artistpage_frame, "field 'frame'");
    target.explicitIcon = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_explicit_status, "field 'explicitIcon'"), R.id.item_artistpage_explicit_status, "field 'explicitIcon'");
    target.downloadStatus = finder.castView((View) finder.findRequiredView(source, R.id.item_artistpage_download, "field 'downloadStatus'"), R.id.item_artistpage_download, "field 'downloadStatus'");
  }

  @Override
  public void unbind(T target) {
    // The nulling mirrors bind field for field, so a field added to bind needs its own line here.
    target.title = null;
    target.duration = null;
    target.picture = null;
    target.name = null;
    target.menu = null;
    target.border = null;
    target.nowPlaying = null;
    target.frame = null;
    target.explicitIcon = null;
    target.downloadStatus = null;
  }
}
