/*
 * Carries one AuthToken reference as passed to the constructor, with no null check.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.AuthToken;

public class DeviceHolder {
    private AuthToken token;

    public DeviceHolder(AuthToken token) {
        this.token = token;
    }

    public AuthToken getToken() {
        return token;
    }
}
