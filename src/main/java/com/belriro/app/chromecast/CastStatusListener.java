/*
 * Callback contract through which cast media status updates and the end of a cast session are
 * delivered to listeners.
 */
package com.belriro.app.chromecast;

public interface CastStatusListener {

    void onStatusChanged(CastMediaStatus status);

    void onSessionEnded();
}
