package com.belriro.app.network.model;

/**
 * Stores the content id as given. No range check is applied.
 */
public class TimeoutHolder {
    private long contentId;

    public TimeoutHolder(long contentId) {
        this.contentId = contentId;
    }

    public long getContentId() {
        return contentId;
    }
}
