package com.brarolix.weplayer.ObmeLia.callback;

/**
 * Callback interface for player events.
 */
public interface PlayerCallback {

    /**
     * Called on a background thread, never the main thread, once rights allow playback.
     */
    public void onStartPlayback();
}
