// Stand-in for Google ExoPlayer 1.x (not served): a renderer of one track type (renders nothing).
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }

    /** Called by the stand-in engine once the media is prepared */
    void onEnginePrepared() throws ExoPlaybackException {
    }
}
