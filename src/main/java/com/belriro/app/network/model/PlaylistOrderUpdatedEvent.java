package com.belriro.app.network.model;

/**
 * Posted on the bus after a track was moved inside a playlist; the order is null when the move failed.
 */
public class PlaylistOrderUpdatedEvent {

    private final long playlistId;
    private final long contentId;
    private final String listOrder;

    public PlaylistOrderUpdatedEvent(long playlistId, long contentId, String listOrder) {
        this.playlistId = playlistId;
        this.contentId = contentId;
        this.listOrder = listOrder;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public long getContentId() {
        return contentId;
    }

    public String getListOrder() {
        return listOrder;
    }
}
