package com.belriro.app.network.model;

/**
 * Stores the content id as given, with no range or sign check.
 */
public class OffsetWrapper {
    private long contentId;

    public OffsetWrapper(long contentId) {
        this.contentId = contentId;
    }

    public long getContentId() {
        return contentId;
    }
}
