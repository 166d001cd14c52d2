package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.People;

/**
 * Pairs a People list with the caller's request id. The list is stored by reference and neither
 * value is validated.
 */
public class MediaTimestamp {
    private List<People> media;
    private long requestId;

    public MediaTimestamp(List<People> media, long requestId) {
        this.media = media;
        this.requestId = requestId;
    }

    public List<People> getMedia() {
        return media;
    }

    public long getRequestId() {
        return requestId;
    }
}
