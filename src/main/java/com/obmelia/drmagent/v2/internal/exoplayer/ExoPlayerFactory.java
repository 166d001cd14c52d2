/*
 * Builds the playback pipeline for a piece of DRM content on a dedicated handler thread and
 * returns its MediaStatus. prepare starts a PlayerThread and blocks on a latch until the thread
 * finishes setup, then rethrows any failure. During setup, onLooperPrepared builds a load control,
 * a bandwidth meter and a renderer builder chosen by content format, then creates the
 * BuilderCallbacks player and the MediaStatus. After that, prepare applies any non-default audio
 * and subtitle track choices and initializes the MediaStatus. Buffer sizes and streaming settings
 * come from PlayerSettings.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.obmelia.android.exoplayer.DefaultLoadControl;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DefaultAllocator;
import com.obmelia.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.exoplayer.dash.DashRendererBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.dash.DataSourceFactories;
import com.obmelia.drmagent.v2.internal.exoplayer.hls.HlsRendererBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.http.NetworkHttpDataSource;
import com.obmelia.drmagent.v2.internal.exoplayer.mp4.WidevineProtectedFragmentedMp4RendererBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.smoothstreaming.WidevineProtectedSmoothStreamingRendererBuilder;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.TrackUtils;
import com.obmelia.drmagent.v2.internal.player.PlayerController;
import com.obmelia.drmagent.v2.utils.AudioTrackHelper;

import java.util.concurrent.CountDownLatch;

public final class ExoPlayerFactory {

  /**
   * Handler thread whose looper runs the player and the bandwidth meter. The player and playback
   * fields are set only inside onLooperPrepared, so both getters return null until that callback
   * has run, and playback stays null if setup throws.
   */
  public static class PlayerThread extends HandlerThread {

    private BuilderCallbacks player;

    private MediaStatus playback;

    private DRMContentImpl content;

    private Context context;

    /**
     * Looper handed to MediaStatus, separate from this thread's own looper. prepare passes the
     * main looper here.
     */
    private Looper looper;

    /**
     * Minimum and maximum buffer sizes in bytes, read from PlayerSettings by prepare and passed
     * unchanged to BuilderCallbacks.
     */
    private int minBufferBytes;
    private int maxBufferBytes;

    public PlayerThread(String name, DRMContentImpl content, Context context, Looper looper, int minBufferBytes,
        int maxBufferBytes) {
      super(name);
      this.content = content;
      this.context = context;
      this.looper = looper;
      this.minBufferBytes = minBufferBytes;
      this.maxBufferBytes = maxBufferBytes;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    protected void onLooperPrepared() {
      // Every exception raised here is rewrapped as UNEXPECTED_CONTENT_ERROR with the original as
      // its cause, including the NOT_SUPPORTED error for an unhandled format. The caller therefore
      // sees only that code.
      try {
        // The player field is read when each sample arrives, not when the listener is built, so
        // samples reach the BuilderCallbacks assigned further down.
        BandwidthMeter.EventListener bandwidthEventListener = new BandwidthMeter.EventListener() {

          @Override
          public final void onBandwidthSample(int elapsedMs, long enabledBytes, long bitrateEstimate) {
            player.onBandwidthSample(elapsedMs, enabledBytes, bitrateEstimate);
          }
        };
        // Throws if the content URI is not a valid URL
        content.getOriginalContentURI().toURL().toString();
        // Allocation size in bytes; it sizes the DefaultAllocator and is also passed to the DASH
        // and Smooth Streaming builders.
        int bufferSizeInbytes = (Integer) PlayerSettings.get(PlayerSettings.Playback.Buffer.ALLOCATION_SIZE);

        DefaultLoadControl defaultLoadControl = new DefaultLoadControl(new DefaultAllocator(bufferSizeInbytes));
        DefaultBandwidthMeter bandwidthMeter;
        if (content.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING
            && (Boolean) PlayerSettings.get(PlayerSettings.Bandwidth.Estimation.ENABLED)) {
          // Returns the configured initial bitrate if that setting is present, otherwise a value
          // derived from the content's video quality levels.
          long minBandwidth = estimateBitrate(content);
          long maxBandwidth = (Long) PlayerSettings
              .get(PlayerSettings.Bandwidth.Estimation.MAX_BANDWIDTH);
          int bandwidthFraction = (Integer) PlayerSettings
              .get(PlayerSettings.Bandwidth.Estimation.BANDWIDTH_FRACTION);
          // getLooper is this thread's looper, so bandwidth events are delivered on the player
          // thread.
          bandwidthMeter = new DefaultBandwidthMeter(new Handler(getLooper()),
              bandwidthEventListener);
        }
        else {
          bandwidthMeter = new DefaultBandwidthMeter(new Handler(getLooper()), bandwidthEventListener);
        }

        BaseManifestSource source;
        // DASH gets a data source factory from DataSourceFactories. HLS and Smooth Streaming get a
        // provider that builds a caching source for download-and-play content and a network source
        // otherwise. CFF, PIFF and MP4 all use the fragmented MP4 builder.
        switch (content.getDRMContentFormat()) {
          case MPEG_DASH:
            source = new DashRendererBuilder(
                context,
                content,
                DataSourceFactories.createFactory(content, bandwidthMeter),
                defaultLoadControl, bufferSizeInbytes, bandwidthMeter);
            break;
          case HTTP_LIVE_STREAMING: {
            long minBuffer = (Long) PlayerSettings
                .get(PlayerSettings.Playback.Hls.MIN_BUFFER);
            long minRebuffer = (Long) PlayerSettings
                .get(PlayerSettings.Playback.Hls.MIN_REBUFFER);
            // The configured content offset in milliseconds is passed on when the setting exists;
            // otherwise -1 is passed.
            int contentOffsetMs = (PlayerSettings.isSet(PlayerSettings.Playback.Hls.CONTENT_OFFSET)) ?
                (Integer) PlayerSettings.get(PlayerSettings.Playback.Hls.CONTENT_OFFSET)
                :
                -1;
            source = new HlsRendererBuilder(context,
                content,
                new HttpDataSourceProvider() {
                  @Override
                  public final HttpDataSource createDataSource() {
                    // A fresh data source is built on every call. Only the caching source receives
                    // the connect and read timeouts, converted from DrmLogger's seconds to
                    // milliseconds, for example 10 becomes 10000.
                    return (content.isDownloadAndPlay()) ?
                        new CachingHttpDataSource(content,
                            DrmLogger.getUserAgent(),
                            bandwidthMeter,
                            DrmLogger.connectTimeoutSeconds * 1000,
                            DrmLogger.readTimeoutSeconds * 1000
                        ) : new NetworkHttpDataSource(
                            DrmLogger.getUserAgent(),
                            bandwidthMeter);
                  }
                },
                bandwidthMeter,
                defaultLoadControl,
                contentOffsetMs,
                minBuffer,
                minRebuffer);
            break;
          }
          case SMOOTH_STREAMING:
            source = new WidevineProtectedSmoothStreamingRendererBuilder(
                context,
                content,
                new HttpDataSourceProvider() {
                  @Override
                  public final HttpDataSource createDataSource() {
                    return (content.isDownloadAndPlay()) ?
                        new CachingHttpDataSource(content,
                            DrmLogger.getUserAgent(),
                            bandwidthMeter,
                            DrmLogger.connectTimeoutSeconds * 1000,
                            DrmLogger.readTimeoutSeconds * 1000
                        ) : new NetworkHttpDataSource(
                            DrmLogger.getUserAgent(),
                            bandwidthMeter);
                  }
                },
                defaultLoadControl,
                bufferSizeInbytes,
                bandwidthMeter);
            break;
          case CFF:
          case PIFF:
            source = new WidevineProtectedFragmentedMp4RendererBuilder(context,
                content,
                defaultLoadControl);
            break;
          case MP4:
            source = new WidevineProtectedFragmentedMp4RendererBuilder(context,
                content,
                defaultLoadControl);
            break;
          default:
            throw new DRMAgentException(
                new StringBuilder().append("Unhandled DRM content format: ").append(content.getDRMContentFormat()).toString(),
                DRMError.NOT_SUPPORTED
            );
        }
        // The player is bound to this thread's looper and receives the thread itself as its last
        // argument.
        player = new BuilderCallbacks(content,
            getLooper(),
            source,
            minBufferBytes,
            maxBufferBytes, this);

        // MediaStatus uses the looper given to the constructor rather than this thread's looper.
        playback = new MediaStatus(content, looper, player);
      } catch (Exception e) {
        throw new DRMAgentException(new StringBuilder().append("Error while preparing player: ").append(e.getMessage()).toString(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
      }
    }

    public final MediaStatus getPlayback() {
      return playback;
    }

    public final BuilderCallbacks getPlayer() {
      return player;
    }
  }

  /**
   * Blocks the caller until onLooperPrepared has finished on the new thread, then returns the
   * MediaStatus. A DRMAgentException passes through unchanged. Any other exception, such as an
   * interrupted wait on the latch, is wrapped as UNEXPECTED_CONTENT_ERROR.
   */
  public static PlayerController prepare(Context context, final DRMContentImpl content) {
    try {

      // Read on the calling thread and handed to the player thread through its constructor.
      int bufferSizeInbytes = (Integer) PlayerSettings.get(PlayerSettings.Playback.Buffer.MIN_BUFFER);
      int maxBufferSizeInbytes = (Integer) PlayerSettings.get(PlayerSettings.Playback.Buffer.MAX_BUFFER);

      final CountDownLatch latch = new CountDownLatch(1);
      // The single-slot array lets the anonymous subclass pass a failure back to this thread.
      // Because countDown runs in finally, await returns even if setup throws, and the stored
      // failure is visible here once await returns.
      final DRMAgentException[] failure = new DRMAgentException[1];
      Looper mainLooper = Looper.getMainLooper();
      PlayerThread playerThread = new PlayerThread("ExoPlayer/Inside", content, context, mainLooper, bufferSizeInbytes,
          maxBufferSizeInbytes) {
        @Override
        protected final void onLooperPrepared() {
          try {
            super.onLooperPrepared();
          } catch (DRMAgentException e) {
            failure[0] = e;
          } finally {
            latch.countDown();
          }
        }
      };
      playerThread.start();
      latch.await();
      if (failure[0] != null) {
        // Stops the thread's looper before rethrowing, so a failed setup does not leave the thread
        // waiting for messages.
        playerThread.quit();
        throw failure[0];
      }

      BuilderCallbacks player = playerThread.getPlayer();

      // Set audio/subtitle tracks if any, now that renderers are built
      if ((content.getAudioTrack() != DRMContent.DEFAULT_AUDIO_TRACK) &&
          (!AudioTrackHelper.isSame(content.getAudioTrack(), content.getAudioTracks().get(0)))) {
        // Selects the chosen track by its index in the content's audio track list. Since get(0) is
        // read whenever a non-default track is set, the audio track list must then be non-empty.
        player.selectTrack(1, TrackUtils.indexOf(content.getAudioTracks(), content.getAudioTrack()));
      }

      if (content.getSubtitleTrack() != DRMContent.NO_SUBTITLE_TRACK) {
        // Any subtitle choice other than NO_SUBTITLE_TRACK is selected by its index in the
        // subtitle track list.
        player.selectTrack(2, TrackUtils.indexOf(content.getSubtitleTracks(), content.getSubtitleTrack()));
      }

      final MediaStatus playback = playerThread.getPlayback();
      // Runs after track selection, on the calling thread.
      playback.initialize();
      return playback;
    } catch (DRMAgentException e) {
      // Rethrown as is, so the DRMError code set by the player thread is kept.
      throw e;
    } catch (Exception e) {
      throw new DRMAgentException(new StringBuilder().append("Error while preparing player: ").append(e.getMessage()).toString(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
    }
  }

  /**
   * Returns the configured initial bitrate when present. Otherwise it returns the bitrate of the
   * only quality level, or the mean over all levels. For example, levels of 1000000 and 2000000
   * give a total of 3000000, and dividing by 2 gives 1500000.
   */
  private static long estimateBitrate(DRMContentImpl drmContent) {
    int totalBitrate = 0;
    if (PlayerSettings.isSet(PlayerSettings.Bandwidth.Estimation.INITIAL_BITRATE)) {
      // Use configured initial bitrate
      return (Long) PlayerSettings.get(PlayerSettings.Bandwidth.Estimation.INITIAL_BITRATE);
    }
    else {
      if (drmContent.getVideoQualityLevels().size() == 1) {
        // Single quality level: use its bitrate
        return drmContent.getVideoQualityLevels().get(0).mBitRate;
      }
      else {
        // Several quality levels: use the average bitrate
        for (DRMContent.VideoQualityLevel lvl : drmContent.getVideoQualityLevels()) {
          totalBitrate += lvl.mBitRate;
        }
        // The division is done on ints and truncates before Math.round sees the value, so bitrates
        // of 1000 and 1001 average to 1000.
        return Math.round(totalBitrate / drmContent.getVideoQualityLevels().size());
      }
    }
  }
}
