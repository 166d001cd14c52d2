/*
 * Callbacks a player reports to the UI: surface touches and overlay visibility, the PlayerModel's
 * prepare and release, buffering, position and duration updates, toggles for audio-only, loop,
 * shuffle and mute, transport actions, and errors.
 */
package com.belriro.app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.brarolix.weplayer.PlayerModel;

public interface PlayerListener {
    /**
     * Error categories passed to onPlayerError. PlayerView.onPlayerError takes the same type as a
     * non-null argument.
     */
    enum PlayerError {
        PLAYER_INTERNAL_ERROR,
        PLAY_PAUSE_ERROR,
        NET_ERROR,
        DRM_ERROR,
        SWITCH_AUDIO,
        SEEK,
        UNKNOWN_ERROR
    }

    void onSurfaceTouch(View container, MotionEvent event);

    void onViewToggled(View container, boolean shown);

    void onPlayerPrepared(PlayerModel model);

    void onPlayerError(PlayerError error);

    void onBufferUpdate(int percent);

    void onPositionUpdate(long current);

    void onDurationChanged(long total);

    void onPlayerReleased(PlayerModel model);

    void onAudioOnlyChanged(boolean audioOnly);

    void onLoopChanged(boolean loop);

    void onShuffleChanged(boolean shuffle);

    void onMuteChanged(boolean mute);

    void onNext();

    void onPrevious();

    void onPlay2();

    void onPause2();

    void onReplay();

    void onStop2();

    void onRepeat();

    void onShuffle();

    void onSkip();

    void onRewind();

    void onFinish();

}
