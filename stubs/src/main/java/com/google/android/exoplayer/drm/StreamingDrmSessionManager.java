// Stand-in for Google ExoPlayer 1.x (not served): Widevine session manager. It stands for the licence server
// and always refuses: opening a session reports a refused licence request to the event listener.
package com.google.android.exoplayer.drm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class StreamingDrmSessionManager implements DrmSessionManager {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;
    private Exception error;

    private StreamingDrmSessionManager(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(eventHandler, eventListener);
    }

    /** No device security level is reported */
    public String getPropertyString(String key) {
        return "";
    }

    @Override
    public void open() {
        final Exception refused = new IllegalStateException("License request refused by the license server");
        error = refused;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDrmSessionManagerError(refused);
                }
            });
        }
    }

    @Override
    public Exception getError() {
        return error;
    }
}
