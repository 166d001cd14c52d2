package com.belriro.app.network.model;

import com.belriro.app.model.AuthToken;

/**
 * Holds one AuthToken reference as passed. The token is neither copied nor checked.
 */
public class DeviceHolder {
    private AuthToken device;

    public DeviceHolder(AuthToken device) {
        this.device = device;
    }

    public AuthToken getDevice() {
        return device;
    }
}
