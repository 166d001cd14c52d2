/*
 * Plays the current playlist item's selected video on a SurfaceView. The view is created in
 * onCreateView; its creation triggers prepareContent, which builds a PlayerController over an
 * HlsRendererBuilder on first use, and its destruction releases the player and the content. The
 * surface is handed to the player only once playback reaches the ready state, when the progress
 * bar is hidden. Fields such as generalConfig, playerModels, currentIndex, controls and
 * secondaryPlayer come from PlayerFragmentBase.
 */
package com.brarolix.weplayer.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.brarolix.weplayer.playback.PlayerController;
import com.brarolix.weplayer.playback.PlayerFragmentBase;

/**
 * A fragment that plays video on a {@link SurfaceView} through a {@link PlayerController}.
 */
public class VideoPlayerFragment extends PlayerFragmentBase implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = super.onCreateView(inflater, container, savedInstanceState);

        surfaceView = new SurfaceView(getContext());
        videoContainer.addView(surfaceView);
        // Bring theses layouts on top of the surface view.
        audioSubtitlePanel.bringToFront();
        subtitleLayout.bringToFront();

        // These callbacks drive the player's life: surfaceCreated prepares it and surfaceDestroyed
        // releases it, so each new surface prepares again.
        surfaceView.getHolder().addCallback(this);
        return retView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prepare the player once the surface exists.
        prepareContent();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        releaseContent();
    }

    @Override
    protected void prepareContent() {
        if (generalConfig.isControllerShown())
            progressBar.setVisibility(View.VISIBLE);

        // The controller is built only when none exists; Util.getUserAgent forms the agent string
        // from the configured title and the app's version.
        if (secondaryPlayer == null) {
            String userAgent = Util.getUserAgent(getActivity(), generalConfig.getTitle());
            // The URL is taken from the model at currentIndex, using its selected video.
            String url = playerModels.get(currentIndex).getSelectedVideo().getVideoUrl();
            HlsRendererBuilder rendererBuilder = new HlsRendererBuilder(getActivity(), userAgent, url);
            secondaryPlayer = new PlayerController(rendererBuilder);
            secondaryPlayer.addStateListener(this);
            secondaryPlayer.addErrorListener(this);
            secondaryPlayer.addEventListener(this);
        }

        if (controls != null) {
            // The controls are pointed at the player before prepare; this step is skipped when no
            // controls view exists.
            controls.setMediaPlayer(secondaryPlayer.getPlayerControl());
        }

        if (generalConfig.isFullscreen()) {
            super.onFullscreenChanged(false);
        }

        secondaryPlayer.prepare();
        // Without autoplay, the player is prepared but does not start until setPlayWhenReady(true)
        // is called.
        if (generalConfig.isAutoPlay()) {
            secondaryPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlaybackStateChanged(playWhenReady, playbackState);
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                // The surface is handed over only at STATE_READY; setting alpha with a duration of
                // 0 shows it at full opacity at once.
                secondaryPlayer.setSurface(surfaceView.getHolder().getSurface());
                progressBar.setVisibility(View.GONE);
                surfaceView.animate().alpha(1).setDuration(0);
                break;
        }
    }
}
