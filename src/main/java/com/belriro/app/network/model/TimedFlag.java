package com.belriro.app.network.model;

/**
 * Pairs a timestamp with a flag. The one-argument constructor leaves flag false.
 */
public class TimedFlag {
    private long timestamp;
    private boolean flag= false;

    public TimedFlag(long timestamp) {
        this.timestamp = timestamp;
    }

    public TimedFlag(long timestamp, boolean flag) {
        this.timestamp = timestamp;
        this.flag = flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getFlag() {
        return flag;
    }
}
