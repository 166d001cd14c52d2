package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * The streaming protocol and DRM system the app settings ask for ("streams" in the settings).
 */
public class StreamCharacteristics {
    @SerializedName("protocol")
    private String protocol;
    @SerializedName("drm")
    private String drm;

    public StreamCharacteristics(String protocol, String drm) {
        this.protocol = protocol;
        this.drm = drm;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDrm() {
        return drm;
    }
}
