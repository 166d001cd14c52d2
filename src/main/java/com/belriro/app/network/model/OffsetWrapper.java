package com.belriro.app.network.model;

/**
 * Stores the offset as given, with no range or sign check.
 */
public class OffsetWrapper {
    private long offset;

    public OffsetWrapper(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
