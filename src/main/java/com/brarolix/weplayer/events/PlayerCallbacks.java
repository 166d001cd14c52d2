/*
 * Listener contract for player events: readiness, typed MediaPlayer errors with an untyped context
 * object, raw media error codes, subtitle changes, new video dimensions and end of playback.
 */
package com.brarolix.weplayer.events;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

public interface PlayerCallbacks {
    void onPlayerReady();

    void onError(MediaPlayer.OnErrorEventType type, Object context);

    void onSubtitleChanged(Subtitle subtitle);

    void onVideoSizeChanged(int width, int height);

    void onPlaybackEnded();

    void onMediaError(int errorCode, int extra);
}
