/*
 * Exposes a SyncData profile that no constructor or setter in this class assigns, so it reads
 * null.
 */
package com.belriro.app.network.model;

import com.belriro.app.api.SyncData;

public class ProfileHolder {
    private SyncData profile;

    public SyncData getProfile() {
        return profile;
    }
}
