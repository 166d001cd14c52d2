/*
 * Plays audio from a sample source through the library's MediaCodec audio renderer, using the
 * default codec selector and the music stream. It also reports each audio session id to the
 * BuilderCallbacks listener before the parent class handles it.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.AudioManager;
import android.os.Handler;

import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecSelector;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.audio.AudioCapabilities;
import com.obmelia.android.exoplayer.drm.DrmSessionManager;

public final class AudioTrackRenderer extends MediaCodecAudioTrackRenderer {

  private BuilderCallbacks eventListener;

  public AudioTrackRenderer(SampleSource source,
                            DrmSessionManager drmSession,
                            Handler eventHandler,
                            BuilderCallbacks eventListener,
                            AudioCapabilities capabilities) {
    super(source, MediaCodecSelector.DEFAULT, drmSession, true, eventHandler, eventListener, capabilities, AudioManager.STREAM_MUSIC);
    // The same listener is given to the parent and kept here for onAudioSessionId. That method
    // calls it without a null check, so the listener must not be null.
    this.eventListener = eventListener;
  }

  // Passes the audio session id to the player before the default handling
  @Override
  protected final void onAudioSessionId(int sessionId) {
    eventListener.setAudioSessionId(sessionId);
    super.onAudioSessionId(sessionId);
  }


}
