// Stand-in for the vendor DRM agent SDK (not served): the agent's media player. It decodes nothing; it
// prepares, plays, pauses, seeks and advances its position on the clock (SystemClock.uptimeMillis) up to
// a fixed duration, and calls its listeners on the main looper as a player would.
package com.obmelia.drmagent.v2.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.File;
import java.net.URI;

public class MediaPlayer {

    public enum OnErrorEventType { MEDIA_ERROR, DRM_ERROR }

    public enum OnInfoEventType { BUFFERING_START, BUFFERING_END }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, OnErrorEventType type, Object extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onInfo(MediaPlayer mp, OnInfoEventType type, Object extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnTimedTextListener {
        void onSubtitle(MediaPlayer mp, Subtitle subtitle);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface VideoQualityLevelEvaluator {
        DRMContent.VideoQualityLevel evaluateVideoQualityLevel(DRMContent content,
                DRMContent.VideoQualityLevel current, DRMContent.VideoQualityLevel recommended,
                long latencyMs, long bandwidthKbps);
    }

    /** Length of every stand-in media */
    static final long DURATION_MS = 180000L;
    private static final long PREPARE_DELAY_MS = 100L;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, RELEASED }

    private final DRMContent content;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private boolean startWhenPrepared;
    /** Position when the clock last started or the position was set */
    private long basePositionMs;
    /** Clock time at which playback last started */
    private long startedAtMs;

    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;
    private VideoQualityLevelEvaluator evaluator;
    private DRMContent.VideoQualityLevel videoQualityLevel;
    private DRMContent.AudioTrack audioTrack;
    private DRMContent.AudioQualityLevel audioQualityLevel;
    private DRMContent.SubtitleTrack subtitleTrack;
    private boolean closedCaptions;

    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnTimedTextListener timedTextListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnInfoListener infoListener;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            onPrepareDone();
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            onPlaybackDone();
        }
    };

    public MediaPlayer(DRMContent content) {
        this.content = content;
    }

    // ---- set-up

    public synchronized void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (display != null) {
            display.setKeepScreenOn(screenOnWhilePlaying && state == State.STARTED);
        }
    }

    public synchronized void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public synchronized void setVideoQualityLevelEvaluator(VideoQualityLevelEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public synchronized void setAudioTrack(DRMContent.AudioTrack track, DRMContent.AudioQualityLevel level) {
        audioTrack = track;
        audioQualityLevel = level;
    }

    public synchronized void setSubtitleTrack(DRMContent.SubtitleTrack track) {
        subtitleTrack = track;
        if (track == DRMContent.NO_SUBTITLE_TRACK && timedTextListener != null && state != State.IDLE) {
            final OnTimedTextListener listener = timedTextListener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSubtitle(MediaPlayer.this, Subtitle.NO_SUBTITLE);
                }
            });
        }
    }

    public synchronized void enableCloseCaptions() {
        closedCaptions = true;
    }

    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingUpdateListener = l; }
    public synchronized void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public synchronized void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public synchronized void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public synchronized void setOnTimedTextListener(OnTimedTextListener l) { timedTextListener = l; }
    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }
    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    public synchronized void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    // ---- playback

    /** Prepares in the background; the listeners hear of it on the main looper */
    public synchronized void prepareAsync() {
        checkNotReleased();
        if (state != State.IDLE && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync() in state " + state);
        }
        state = State.PREPARING;
        final URI uri = content.getOriginalContentURI();
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            handler.postDelayed(prepareTask, PREPARE_DELAY_MS);
            return;
        }
        // a stream is opened as an engine would: its first bytes are fetched from the server
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) uri.toURL().openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("Range", "bytes=0-1023");
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (java.io.IOException e) {
                    // an unreachable stream still prepares; the stand-in decodes nothing
                }
                handler.postDelayed(prepareTask, PREPARE_DELAY_MS);
            }
        }).start();
    }

    public synchronized void start() {
        checkNotReleased();
        switch (state) {
            case PREPARED:
            case PAUSED:
                break;
            case COMPLETED:
                basePositionMs = 0;
                break;
            case STARTED:
                return;
            default:
                // not prepared yet: start as soon as it is
                startWhenPrepared = true;
                return;
        }
        state = State.STARTED;
        startedAtMs = SystemClock.uptimeMillis();
        keepScreenOn(true);
        scheduleCompletion();
    }

    public synchronized void pause() {
        checkNotReleased();
        startWhenPrepared = false;
        if (state == State.STARTED) {
            basePositionMs = position();
            state = State.PAUSED;
            handler.removeCallbacks(completionTask);
            keepScreenOn(false);
        }
    }

    public synchronized void stop() {
        checkNotReleased();
        basePositionMs = position();
        state = State.STOPPED;
        startWhenPrepared = false;
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        keepScreenOn(false);
    }

    public synchronized void seekTo(long positionMs) {
        checkNotReleased();
        basePositionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        startedAtMs = SystemClock.uptimeMillis();
        if (state == State.STARTED) {
            scheduleCompletion();
        } else if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        final OnSeekCompleteListener listener = seekCompleteListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSeekComplete(MediaPlayer.this);
                }
            });
        }
    }

    public synchronized long getDuration() {
        return state == State.IDLE || state == State.PREPARING ? -1 : DURATION_MS;
    }

    public synchronized long getCurrentPosition() {
        return position();
    }

    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    public synchronized void reset() {
        checkNotReleased();
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        keepScreenOn(false);
        state = State.IDLE;
        startWhenPrepared = false;
        basePositionMs = 0;
    }

    public synchronized void release() {
        if (state == State.RELEASED) {
            return;
        }
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        keepScreenOn(false);
        state = State.RELEASED;
        display = null;
        bufferingUpdateListener = null;
        errorListener = null;
        completionListener = null;
        preparedListener = null;
        timedTextListener = null;
        videoSizeChangedListener = null;
        seekCompleteListener = null;
        infoListener = null;
    }

    // ---- engine

    private long position() {
        if (state == State.STARTED) {
            return Math.min(DURATION_MS, basePositionMs + SystemClock.uptimeMillis() - startedAtMs);
        }
        return basePositionMs;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        handler.postDelayed(completionTask, Math.max(0, DURATION_MS - basePositionMs));
    }

    private void keepScreenOn(boolean on) {
        if (display != null && screenOnWhilePlaying) {
            display.setKeepScreenOn(on);
        }
    }

    private void checkNotReleased() {
        if (state == State.RELEASED) {
            throw new IllegalStateException("MediaPlayer released");
        }
    }

    /** A local file that is not there fails; anything else is ready */
    private void onPrepareDone() {
        OnErrorListener onError;
        OnVideoSizeChangedListener onSize;
        OnBufferingUpdateListener onBuffering;
        OnPreparedListener onPrepared;
        String missing;
        synchronized (this) {
            if (state != State.PREPARING) {
                return;
            }
            URI uri = content.getOriginalContentURI();
            if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
                state = State.STOPPED;
                onError = errorListener;
                missing = uri.getPath();
            } else {
                onError = null;
                missing = null;
            }
        }
        if (missing != null) {
            if (onError != null) {
                onError.onError(this, OnErrorEventType.MEDIA_ERROR, "File not found: " + missing);
            }
            return;
        }
        synchronized (this) {
            if (state != State.PREPARING) {
                return;
            }
            if (evaluator != null && !content.getVideoQualityLevels().isEmpty()) {
                DRMContent.VideoQualityLevel first = content.getVideoQualityLevels().get(0);
                videoQualityLevel = evaluator.evaluateVideoQualityLevel(content, videoQualityLevel, first, 0, 0);
            }
            state = State.PREPARED;
            onSize = videoSizeChangedListener;
            onBuffering = bufferingUpdateListener;
            onPrepared = preparedListener;
        }
        if (onSize != null) {
            onSize.onVideoSizeChanged(this, VIDEO_WIDTH, VIDEO_HEIGHT);
        }
        if (onBuffering != null) {
            onBuffering.onBufferingUpdate(this, 100);
        }
        if (onPrepared != null) {
            onPrepared.onPrepared(this);
        }
        synchronized (this) {
            if (startWhenPrepared && state == State.PREPARED) {
                startWhenPrepared = false;
                start();
            }
        }
    }

    private void onPlaybackDone() {
        OnCompletionListener listener;
        synchronized (this) {
            if (state != State.STARTED) {
                return;
            }
            basePositionMs = DURATION_MS;
            state = State.COMPLETED;
            keepScreenOn(false);
            listener = completionListener;
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    }
}
