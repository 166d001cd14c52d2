/*
 * Exposes an enabled value that starts true and has no setter.
 */
package com.belriro.app.network.model;

public class EnabledFlag {
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }
}
