/*
 * Exposes a boolean flag that has no constructor argument or setter, so it reads false.
 */
package com.belriro.app.network.model;

public class BooleanFlag {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }
}
