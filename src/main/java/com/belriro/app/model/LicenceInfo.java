/*
 * Serializable copy of a LicenceDetails' licence URL, certificate URL, token, DRM system and
 * session key.
 */
package com.belriro.app.model;

import java.io.Serializable;

public class LicenceInfo implements Serializable {
    private String licenceUrl;
    private String drmSystem;
    private String token;
    private String certificateUrl;
    private String sessionKey;

    public LicenceInfo(LicenceDetails licenceDetails) {
        this.copyFrom(licenceDetails);
    }

    /**
     * The values are read once, at construction, so later changes to the LicenceDetails are not
     * seen; the argument must not be null.
     */
    private void copyFrom(LicenceDetails licenceDetails) {
        this.licenceUrl = licenceDetails.getLicenceUrl();
        this.certificateUrl = licenceDetails.getCertificateUrl();
        this.token = licenceDetails.getToken();
        this.drmSystem = licenceDetails.getDrmSystem();
        this.sessionKey = licenceDetails.getSessionKey();
    }

    public final String getLicenceUrl() {
        return licenceUrl;
    }

    public final String getCertificateUrl() {
        return certificateUrl;
    }

    public final String getToken() {
        return token;
    }
}
