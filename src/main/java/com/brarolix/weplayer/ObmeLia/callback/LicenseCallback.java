package com.brarolix.weplayer.ObmeLia.callback;

/**
 * Callback interface for license events.
 */
public interface LicenseCallback {

    /**
     * errorMsg is either a fixed code such as UNTRUSTED_TIME or a message from the server or an
     * exception.
     */
    public void onError(String errorMsg);

    public void onContentAuthorized();
}
