/*
 * Operations on the player screen: play, pause, next, previous and close requests, loading and
 * refresh signals, and touch forwarding. Setters hand it the player fragments, a playlist with a
 * start index and an autoplay flag, and a changed player model. Errors arrive as
 * PlayerListener.PlayerError values.
 */
package com.belriro.app.ui.listener;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.video.VideoPlayerFragment;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.fragment.PlayerFragment;

import java.util.List;

public interface PlayerView {

    void onPlayRequested();

    void onPauseRequested();

    void onNextRequested();

    void onPreviousRequested();

    void onCloseRequested();

    void onPlayerLoading();

    void onRefresh();

    void onViewTouch(View container, MotionEvent event);

    void onPlayerChanged(PlayerModel playerModel);

    void setVideoPlayer(VideoPlayerFragment playerFragment);

    void onPlayerError(@NonNull PlayerListener.PlayerError error);

    void setPlayerFragment(PlayerFragment frag);

    void setPlaylist(List<Content> playlist, int index, boolean autoPlay);

    void onPositionChanged(int pos);

    void onPlaylistChanged(List<Content> playlist);

    void onAutoPlayChanged(boolean isAutoPlay);
}
