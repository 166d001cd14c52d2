// Stand-in for the vendor ExoPlayer fork (not served): audio renderer; the fork lets the audio session and aux effect be set.
package com.obmelia.android.exoplayer;

import android.os.Handler;

import com.obmelia.android.exoplayer.audio.AudioCapabilities;
import com.obmelia.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener {
    }

    private final EventListener eventListener;
    private int audioSessionId;
    private int auxEffectId;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(source, drmSessionManager, eventHandler);
        this.eventListener = eventListener;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
        onAudioSessionId(audioSessionId);
    }

    public void setAuxEffectId(int auxEffectId) {
        this.auxEffectId = auxEffectId;
    }

    /** Called when the audio session is known */
    protected void onAudioSessionId(int audioSessionId) {
    }
}
