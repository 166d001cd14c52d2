package com.belriro.app.network.model;

/**
 * Stores the timeout as given. No unit conversion or range check is applied.
 */
public class TimeoutHolder {
    private long timeout;

    public TimeoutHolder(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
