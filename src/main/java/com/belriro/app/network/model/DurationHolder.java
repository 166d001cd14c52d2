package com.belriro.app.network.model;

/**
 * Stores the duration as given. No unit conversion or range check is applied.
 */
public class DurationHolder {
    private long duration;

    public DurationHolder(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
