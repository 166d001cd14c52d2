package com.belriro.app.network.model;

/**
 * Stores the playlist id as given, with no range or sign check.
 */
public class OffsetHolder {
    private long playlistId;

    public OffsetHolder(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
