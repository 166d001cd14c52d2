/*
 * Callback receiving a selected Playlist.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.Playlist;

public interface PlaylistSelectListener {
    void onPlaylistSelected(Playlist playlist);
}
