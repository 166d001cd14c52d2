package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.People;

/**
 * Pairs a People list with a long timestamp. The list is stored by reference and neither value is
 * validated.
 */
public class MediaTimestamp {
    private List<People> media;
    private long timestamp;

    public MediaTimestamp(List<People> media, long timestamp) {
        this.media = media;
        this.timestamp = timestamp;
    }

    public List<People> getMedia() {
        return media;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
