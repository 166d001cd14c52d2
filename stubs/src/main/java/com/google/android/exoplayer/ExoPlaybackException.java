// Stand-in for Google ExoPlayer 1.x (not served): a playback failure.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
