package com.brarolix.weplayer.ObmeLia.callback;

/**
 * Callback interface for player events.
 */
public interface EventCallback {

    public void onEvent(int title);

    public void onEvent(String evt, int title);
}
