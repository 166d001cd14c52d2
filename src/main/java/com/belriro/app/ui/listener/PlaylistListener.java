/*
 * Reports an action on a Playlist; ExploreAdapter hands it to playlist rows.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.Playlist;

public interface PlaylistListener {
    void onPlaylistAction(Playlist playlist);
}
