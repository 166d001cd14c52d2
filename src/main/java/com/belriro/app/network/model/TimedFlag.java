package com.belriro.app.network.model;

/**
 * Pairs a content id with a flag. The one-argument constructor leaves flag false.
 */
public class TimedFlag {
    private long contentId;
    private boolean flag= false;

    public TimedFlag(long contentId) {
        this.contentId = contentId;
    }

    public TimedFlag(long contentId, boolean flag) {
        this.contentId = contentId;
        this.flag = flag;
    }

    public long getContentId() {
        return contentId;
    }

    public boolean getFlag() {
        return flag;
    }
}
