/*
 * Wraps a MediaCodec for the renderer so that encrypted samples are queued through
 * ExoplayerNativeBridge. mediaCodecCreated records the codec, whether it decodes video and its
 * native context value. getInputBuffers caches the codec's input buffers, which
 * queueSecureInputBuffer then indexes when it passes a sample, its crypto info and the content's
 * DRM session to native code. Clear samples go straight to the codec.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;

import com.obmelia.android.exoplayer.MediaCodecTrackRenderer;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.buffers.BufferRegistry;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public final class ExoPlayerMediaCodecFacade implements MediaCodecTrackRenderer.MediaCodecFacade {

  /**
   * True only when the codec's first supported MIME type starts with video/. It stays false below
   * API 18, where getCodecInfo is not called.
   */
  private boolean isVideo;

  private MediaCodec codec;

  /**
   * Set by getInputBuffers and indexed by queueSecureInputBuffer, so getInputBuffers must run
   * after the codec is created and before the first secure sample is queued.
   */
  private ByteBuffer[] inputBuffers;

  @SuppressWarnings("unused")
  private long nativeContext;

  private DRMContentImpl content;

  public ExoPlayerMediaCodecFacade(DRMContentImpl content) {
    this.nativeContext = 0;
    this.content = content;
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final void mediaCodecCreated(MediaCodec codec) {
    try {
      this.codec = codec;
      this.isVideo = false;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        MediaCodecInfo info = codec.getCodecInfo();
        String[] supportedTypes = info.getSupportedTypes();
        if (supportedTypes != null && supportedTypes.length > 0) {
          this.isVideo = supportedTypes[0].startsWith("video/");
        }
      }

      // Read the native codec pointer by reflection
      Field f = codec.getClass().getDeclaredField("mNativeContext");
      f.setAccessible(true);
      try {
        // A long field makes getInt throw IllegalArgumentException; the catch then reads it with
        // getLong, so both int and long field widths are handled.
        this.nativeContext = f.getInt(codec);
      } catch (IllegalArgumentException e) {
        DrmLogger.logWarning("InsideMediaCodecFacade", "Caught error while extracting media codex ptr, will attempt to use long method");
        this.nativeContext = f.getLong(codec);
      }
    } catch (Exception e) {
      DrmLogger.logError("InsideMediaCodecFacade", new StringBuilder().append("Error while setting up codec details: ").append(e.getMessage()).toString(), e);
      // Any setup failure, such as a missing field or a refused access, is logged and then
      // reported as NOT_SUPPORTED.
      throw new DRMAgentException(e.getMessage(), DRMError.NOT_SUPPORTED, e);
    }
  }

  @Override
  public final ByteBuffer[] getInputBuffers() {
    inputBuffers = codec.getInputBuffers();
    return inputBuffers;
  }

  @Override
  public final void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags) {
    // The encoded crypto info, with its limit passed as the mask length, is released back to
    // BufferRegistry in finally, even if queueing throws.
    ByteBuffer mask = ExoplayerNativeBridge.encodeCryptoInfo(info);
    try {
      int drmMode;
      drmMode = ExoplayerNativeBridge.getCryptoMode(info);
      long mDrmSessionPtr = ExoplayerNativeBridge.getDrmSessionHandle(content);
      long mDaandContextHandle = DRMAgentNativeBridge.nativeResolveDaandContextHandle();
      // Sends the cached input buffer, the context and DRM session handles, the key, the mask, the
      // crypto mode and the video and protection flags to native code.
      ExoplayerNativeBridge.queueInputBuffer(
          codec, inputBuffers[index], mDaandContextHandle, mDrmSessionPtr, info.key,
          mask, mask.limit(), index, offset, drmMode, presentationTimeUs, flags, isVideo, content.isProtected());
    } finally {
      BufferRegistry.getInstance().release(mask);
    }
  }

  @Override
  public final void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
    // Clear samples skip the native bridge entirely.
    codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
  }

}
