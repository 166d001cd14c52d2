/*
 * Implements ButterKnife's ViewBinder for AddPlaylistViewHolder: bind finds the title and
 * track-count views by id in source, fails naming the field if either is missing, and casts them
 * into the holder's fields.
 */
package com.belriro.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.belriro.app.R;

public class AddPlaylistViewHolder$$ViewBinder<T extends AddPlaylistViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTextView = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_add_title, "field 'titleTextView'"), R.id.item_playlist_add_title, "field 'titleTextView'");
        target.countTextView = finder.castView((View) finder.findRequiredView(source, R.id.item_playlist_add_track_count, "field 'countTextView'"), R.id.item_playlist_add_track_count, "field 'countTextView'");
    }

    /**
     * Nulls both fields so the holder drops its view references; reading them afterwards would
     * throw.
     */
    @Override public void unbind(T target) {
        target.titleTextView = null;
        target.countTextView = null;
    }
}
