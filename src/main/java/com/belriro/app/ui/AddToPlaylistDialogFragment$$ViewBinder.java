/*
 * Connects the dialog fragment's view fields and click handlers to an inflated layout, and
 * detaches them again. bind looks up each view by id through the Finder, casting it when the field
 * is narrower than View. It then puts click listeners on the two add-playlist buttons that call
 * the fragment's handlers, and unbind nulls the field references. The description string passed
 * with each lookup names the field or method it serves and appears in the error thrown when a
 * required view is absent.
 */
package com.belriro.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belriro.app.R;

/**
 * T is bounded by the fragment so the binder can write the fragment's package-visible fields
 * directly.
 */
public class AddToPlaylistDialogFragment$$ViewBinder<T extends AddToPlaylistDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The two container views are stored as plain View, so their lookups need no castView.
        view = finder.findRequiredView(source, R.id.playlistView, "field 'mPlaylistView'");
        target.mPlaylistView = view;
        view = finder.findRequiredView(source, R.id.addtoplaylist_text, "field 'mAddToPlaylistText'");
        // castView returns the view typed to match the field being assigned, here a TextView.
        target.mAddToPlaylistText = finder.castView(view, R.id.addtoplaylist_text, "field 'mAddToPlaylistText'");
        view = finder.findRequiredView(source, R.id.newPlaylistView, "field 'mNewPlaylistView'");
        target.mNewPlaylistView = view;
        view = finder.findRequiredView(source, R.id.addtoplaylist_song_picture, "field 'pictureImageView'");
        target.pictureImageView = finder.castView(view, R.id.addtoplaylist_song_picture, "field 'pictureImageView'");
        view = finder.findRequiredView(source, R.id.addtoplaylist_song_duration, "field 'durationTextView'");
        target.durationTextView = finder.castView(view, R.id.addtoplaylist_song_duration, "field 'durationTextView'");
        view = finder.findRequiredView(source, R.id.addtoplaylist_song_title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.addtoplaylist_song_title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.addtoplaylist_song_artist, "field 'artistTextView'");
        target.artistTextView = finder.castView(view, R.id.addtoplaylist_song_artist, "field 'artistTextView'");
        view = finder.findRequiredView(source, R.id.addtoplaylist_recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.addtoplaylist_recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.loading_spinner, "field 'loadingSpinner'");
        target.loadingSpinner = finder.castView(view, R.id.loading_spinner, "field 'loadingSpinner'");
        view = finder.findRequiredView(source, R.id.addtoplaylist_add_playlist_first, "method 'onAddPlaylistFirst'");
        // The debouncing listener drops clicks that follow the first too closely, so a double tap
        // opens only one create dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onAddPlaylistFirst();
            }
        });
        view = finder.findRequiredView(source, R.id.addtoplaylist_add_playlist, "method 'onAddPlaylistButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onAddPlaylistButtonClick();
            }
        });
    }

    /**
     * Only the nine view fields are cleared; the click listeners set in bind stay attached to
     * their views.
     */
    @Override public void unbind(T target) {
        target.mPlaylistView = null;
        target.mAddToPlaylistText = null;
        target.mNewPlaylistView = null;
        target.pictureImageView = null;
        target.durationTextView = null;
        target.titleTextView = null;
        target.artistTextView = null;
        target.recyclerView = null;
        target.loadingSpinner = null;
    }
}
