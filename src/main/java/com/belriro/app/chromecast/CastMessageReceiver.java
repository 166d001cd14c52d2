package com.belriro.app.chromecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

/**
 * Receives the messages of the app's receiver application on the app's own namespace and hands them to
 * CastManager.handleMessage.
 */
public class CastMessageReceiver implements Cast.MessageReceivedCallback {

    private static final String NAMESPACE = "urn:x-cast:com.belriro.app.chromecast";

    private final CastManager manager;

    public CastMessageReceiver(CastManager manager) {
        this.manager = manager;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        if (message != null) {
            manager.handleMessage(message);
        }
    }
}
