package com.belriro.app.network.model;

/**
 * Pairs a playlist's new title with its id. Neither value is validated or normalised.
 */
public class LabeledTimestamp {
    private String title;
    private long playlistId;

    public LabeledTimestamp(String title, long playlistId) {
        this.title = title;
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
