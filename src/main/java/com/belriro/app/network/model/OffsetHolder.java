package com.belriro.app.network.model;

/**
 * Stores the offset as given, with no range or sign check.
 */
public class OffsetHolder {
    private long offset;

    public OffsetHolder(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
