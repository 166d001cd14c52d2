/*
 * Gson fills these fields by their annotated keys. The class has no constructor arguments or
 * setters, so a key missing from the JSON leaves its field null.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The DRM licence data of a download ("licences" in the JSON).
 */
public class LicenceDetails {
    @SerializedName("licence_url")
    private String licenceUrl;
    @SerializedName("certificate_url")
    private String certificateUrl;
    @SerializedName("token")
    private String token;
    @SerializedName("drm_system")
    private String drmSystem;
    @SerializedName("session_key")
    private String sessionKey;

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getToken() {
        return token;
    }

    public String getDrmSystem() {
        return drmSystem;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
