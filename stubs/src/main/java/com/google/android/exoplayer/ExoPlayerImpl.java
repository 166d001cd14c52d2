// Stand-in for Google ExoPlayer 1.x (not served): the engine. It decodes nothing: prepare leads through
// PREPARING and BUFFERING to READY, the position advances on the clock (SystemClock.uptimeMillis) while
// playWhenReady is set, and ENDED comes at a fixed duration. Everything runs on the main looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {

    /** Length of every stand-in media */
    static final long DURATION_MS = 180000L;
    private static final long PREPARE_DELAY_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int[] selectedTracks;

    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long basePositionMs;
    private long startedAtMs;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            onPrepared();
        }
    };

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            basePositionMs = DURATION_MS;
            setState(STATE_ENDED);
        }
    };

    ExoPlayerImpl(int rendererCount) {
        selectedTracks = new int[rendererCount];
    }

    @Override
    public Looper getPlaybackLooper() {
        // Returns the main looper in this stub, so sent messages run on the UI thread; ExoPlayer
        // returns the looper of its own playback thread.
        return handler.getLooper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        cancelTasks();
        this.renderers = renderers;
        setState(STATE_PREPARING);
        handler.postDelayed(prepareTask, PREPARE_DELAY_MS);
    }

    private void onPrepared() {
        if (state != STATE_PREPARING) {
            return;
        }
        setState(STATE_BUFFERING);
        try {
            for (TrackRenderer renderer : renderers) {
                if (renderer != null) {
                    renderer.onEnginePrepared();
                }
            }
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        }
        startedAtMs = SystemClock.uptimeMillis();
        setState(STATE_READY);
        scheduleEnd();
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        // The stub only stores the index; ExoPlayer also switches the renderer to that track.
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        startedAtMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        startedAtMs = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePositionMs < DURATION_MS) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public void stop() {
        basePositionMs = getCurrentPosition();
        cancelTasks();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        cancelTasks();
        renderers = null;
        state = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.handleMessage(messageType, message);
                } catch (ExoPlaybackException e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public long getDuration() {
        // The length is fixed for every media once READY or ENDED, unlike ExoPlayer, which reports
        // the media's own duration.
        return isPrepared() ? DURATION_MS : UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(DURATION_MS, basePositionMs + SystemClock.uptimeMillis() - startedAtMs);
        }
        return basePositionMs;
    }

    @Override
    public long getBufferedPosition() {
        // The stub reports the whole media as buffered once prepared, whereas ExoPlayer reports
        // how far loading has got.
        return isPrepared() ? DURATION_MS : UNKNOWN_TIME;
    }

    @Override
    public int getBufferedPercentage() {
        return isPrepared() ? 100 : 0;
    }

    private boolean isPrepared() {
        return state == STATE_READY || state == STATE_ENDED;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(endTask, Math.max(0, DURATION_MS - basePositionMs));
        }
    }

    private void cancelTasks() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(endTask);
    }

    private void fail(ExoPlaybackException e) {
        cancelTasks();
        setState(STATE_IDLE);
        for (Listener listener : listeners) {
            listener.onPlayerError(e);
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
