package com.brarolix.weplayer.video.live;

import com.brarolix.weplayer.video.VideoPlayerFragment;

/**
 * Player fragment of a live stream (HLS through the video player fragment), which the hosting
 * screen can stop.
 */
public class LivePlayerFragment extends VideoPlayerFragment {

    /**
     * Stops the live stream: the players are released and the position kept in the model.
     */
    public void stop() {
        releaseContent();
    }
}
