/*
 * Exposes a read-only active value that the constructor always sets to true.
 */
package com.belriro.app.network.model;

public class ActiveFlag {
    private final boolean active;

    public ActiveFlag() {
        active = true;
    }

    public boolean getActive() {
        return active;
    }
}
