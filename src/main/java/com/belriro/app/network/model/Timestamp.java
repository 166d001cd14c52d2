/*
 * Exposes a package-private timestamp that no constructor sets, so it defaults to 0.
 */
package com.belriro.app.network.model;

public class Timestamp {
    long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
