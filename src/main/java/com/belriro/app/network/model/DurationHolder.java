package com.belriro.app.network.model;

/**
 * Stores the playlist id as given. No range check is applied.
 */
public class DurationHolder {
    private long playlistId;

    public DurationHolder(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
