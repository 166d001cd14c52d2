/*
 * Builds the video, audio and text ExoPlayer renderers for a DASH stream and hands them to a
 * PlayerInternal callback. buildRenderers starts a BuildTask. The task loads the manifest once,
 * resolves a UTC clock offset for live streams if the manifest asks for it, and sets up Widevine
 * DRM when any adaptation set is protected. It then creates the chunk sources and renderers. Text
 * comes from the manifest's own text tracks, or from SRT files downloaded into the external cache
 * when the PlayerModel lists subtitles. cancel only raises a flag that the asynchronous callbacks
 * check before acting.
 */
package com.brarolix.weplayer.renderer.dash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerModelSubtitle;
import com.brarolix.weplayer.playback.PlayerController;
import com.brarolix.weplayer.playback.PlayerInternal;
import com.brarolix.weplayer.playback.RendererBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A {@link RendererBuilder} for DASH.
 */
public class DashRendererBuilder implements RendererBuilder {

  private final Context context;
  private final String userAgent;
  private final String manifestUrl;
  private final MediaDrmCallback drmCallback;
  /**
   * The most recent BuildTask, kept so cancel can reach it; null before the first build and after
   * cancel.
   */
  private BuildTask task;
  private PlayerModel player;

  public DashRendererBuilder(Context context, String userAgent, String manifestUrl,
      MediaDrmCallback drmCallback, PlayerModel player) {
    this.context = context;
    this.userAgent = userAgent;
    this.manifestUrl = manifestUrl;
    this.drmCallback = drmCallback;
    this.player = player;
  }

  @Override
  public void buildRenderers(PlayerInternal callback) {
    // Results never come back from this call; they arrive later through callback's onRenderers or
    // onRenderersError.
    task = new BuildTask(context, userAgent, manifestUrl, drmCallback, callback,player);
    task.load();
  }

  @Override
  public void cancel() {
    // A call before any build, or a repeated call, does nothing because task is null.
    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  /**
   * One build attempt. Its fields carry state between the manifest callback, the optional timing
   * callback and the subtitle download callbacks, which arrive asynchronously.
   */
  private static final class BuildTask implements UtcTimingElementResolver.UtcTimingCallback,
      ManifestFetcher.ManifestCallback<MediaPresentationDescription> {

    private final Context context;
    private final String userAgent;
    private final MediaDrmCallback drmCallback;
    private final PlayerInternal rendererCallback;
    private PlayerModel player;
    private final UriDataSource dataSource;
    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;

    /**
     * Volatile because cancel runs on the owner's thread while callbacks read the flag on other
     * threads. Once it is true, pending callbacks return without reporting anything.
     */
    private volatile boolean cancelled;
    private MediaPresentationDescription manifest;
    /**
     * Offset between server time and elapsedRealtime, passed to every DashChunkSource. It stays 0
     * when the manifest is static, has no UtcTiming element, or resolution fails.
     */
    private long timestampOffset;
    /**
     * One slot per PlayerModel subtitle, in map iteration order. A slot stays null if that
     * subtitle had no URL, its download failed, or isInCacheDir rejected its file.
     */
    private SingleSampleSource[] subtitleSources;
    /**
     * Completions counted so far, updated under onSubtitleDone's lock; renderers are delivered
     * when it reaches the subtitle count.
     */
    private int loadedSubtitleCount;

    public BuildTask(Context context, String userAgent, String manifestUrl,
        MediaDrmCallback drmCallback, PlayerInternal rendererCallback, PlayerModel player) {
      this.context = context;
      this.userAgent = userAgent;
      this.drmCallback = drmCallback;
      this.rendererCallback = rendererCallback;
      this.player = player;
      MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
      // This data source, which has no bandwidth meter, loads both the manifest and the UTC timing
      // element.
      dataSource = new DefaultUriDataSource(context, userAgent);
      manifestFetcher = new ManifestFetcher<>(manifestUrl, dataSource, parser);
    }

    public void load() {
      // Manifest callbacks are delivered on the main handler's looper, so handleManifest runs on
      // that thread.
      manifestFetcher.singleLoad(rendererCallback.getMainHandler().getLooper(), this);
    }

    public void cancel() {
      // Loads already in flight keep running; only their results are ignored.
      cancelled = true;
    }

    // ManifestCallback implementation

    @Override
    public void onSingleManifest(MediaPresentationDescription manifest) {
      handleManifest(manifest);
    }

    @Override
    public void onSingleManifestError(IOException e) {
      if (cancelled) {
        return;
      }
      rendererCallback.onRenderersError(e);
    }

    public void handleManifest(MediaPresentationDescription manifest) {
      if (cancelled) {
        return;
      }
      this.manifest = manifest;
      // Only live manifests carrying a UtcTiming element need the clock offset. Resolution starts
      // from the time the manifest load completed, and either timing callback then continues to
      // buildRenderers.
      if (manifest.dynamic && manifest.utcTiming != null) {
        UtcTimingElementResolver.resolveTimingElement(dataSource, manifest.utcTiming,
            manifestFetcher.getManifestLoadCompleteTimestamp(), this);
      } else {
        buildRenderers();
      }
    }

    // UtcTimingCallback implementation

    @Override
    public void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset) {
      if (cancelled) {
        return;
      }
      timestampOffset = elapsedRealtimeOffset;
      buildRenderers();
    }

    @Override
    public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
      if (cancelled) {
        return;
      }
      Log.e("DashRendererBuilder", "Failed to resolve UtcTiming element [" + utcTiming + "]", e);
      // Continue without a resolved timestamp offset.
      buildRenderers();
    }

    private void buildRenderers() {
      // Only the first period is used, and its adaptation sets alone decide whether DRM is needed.
      Period period = manifest.getPeriod(0);
      Handler mainHandler = rendererCallback.getMainHandler();
      // One load control is shared by all three sample sources, so their buffer sizes draw on the
      // same pool of 65536-byte allocations.
      DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));
      // The media data sources built below all share this meter, so the video AdaptiveEvaluator
      // sees transfers of every stream.
      DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, rendererCallback);

      // Check drm support if necessary.
      boolean filterHdContent = false;
      StreamingDrmSessionManager drmSessionManager = null;
      boolean hasContentProtection = false;
      // Sets of unknown type are skipped. A single protected set of known type is enough to
      // require DRM for the whole presentation.
      for (int i = 0; i < period.adaptationSets.size(); i++) {
        AdaptationSet adaptationSet = period.adaptationSets.get(i);
        if (adaptationSet.type != AdaptationSet.TYPE_UNKNOWN) {
          hasContentProtection |= adaptationSet.hasContentProtection();
        }
      }
      if (hasContentProtection) {
        // MediaDrm needs API level 18, so older devices get an UnsupportedDrmException instead of
        // renderers.
        if (Util.SDK_INT < 18) {
          rendererCallback.onRenderersError(
              new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
          return;
        } else {

          try {
            // The null argument is the optional key-request parameter map; provisioning and key
            // requests go through drmCallback.
            drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(
                rendererCallback.getPlaybackLooper(), drmCallback, null,
                rendererCallback.getMainHandler(), rendererCallback);
            // HD content is filtered unless the device reports Widevine security level 1.
            filterHdContent = getWidevineSecurityLevel(drmSessionManager) != 1;
          } catch (UnsupportedDrmException e) {
            rendererCallback.onRenderersError(e);
            return;
          }
        }
      }

      // Build the video renderer.
      TrackRenderer videoRenderer;
      DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter,
          userAgent);
      // 30000 is the live edge latency in milliseconds. The last argument is the event source id
      // (the renderer's TYPE_ constant), which tells listener events apart.
      DashChunkSource videoChunkSource = new DashChunkSource(manifestFetcher,
          DefaultDashTrackSelector.newVideoInstance(context, true, filterHdContent),
          videoDataSource, new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter),
          30000, timestampOffset, mainHandler,
          rendererCallback, PlayerController.TYPE_VIDEO);
      // 13107200 bytes is 200 allocations of 65536, the video source's share of the load control
      // buffer.
      ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
          13107200, mainHandler, rendererCallback, PlayerController.TYPE_VIDEO);
      // 5000 ms is the allowed joining time and 50 the dropped-frame count that triggers a
      // listener event; true lets clear samples play before keys are available.
      videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
          MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
          5000, drmSessionManager, true, mainHandler, rendererCallback, 50);

      // Build the audio renderer.
      DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter,
          userAgent);
      DashChunkSource audioChunkSource = new DashChunkSource(manifestFetcher,
          DefaultDashTrackSelector.newAudioInstance(), audioDataSource, null, 30000,
          timestampOffset, mainHandler, rendererCallback, PlayerController.TYPE_AUDIO);
      // 3538944 bytes is 54 allocations of 65536.
      ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
          3538944, mainHandler, rendererCallback,
          PlayerController.TYPE_AUDIO);
      TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
          MediaCodecSelector.DEFAULT, drmSessionManager, true, mainHandler, rendererCallback,
          AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

      // Build the text renderer.
      TrackRenderer textRenderer;
      DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, bandwidthMeter,
          userAgent);

      // Manifest text tracks are used only when the PlayerModel has no subtitles; otherwise the
      // downloaded SRT files replace them entirely.
      if (player.getSubtitles().size() == 0) {
        DashChunkSource textChunkSource = new DashChunkSource(manifestFetcher,
            DefaultDashTrackSelector.newTextInstance(), textDataSource, null, 30000,
            timestampOffset, mainHandler, rendererCallback, PlayerController.TYPE_TEXT);
        // 131072 bytes is 2 allocations of 65536.
        ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
            131072, mainHandler, rendererCallback,
            PlayerController.TYPE_TEXT);
        textRenderer = new TextTrackRenderer(textSampleSource, rendererCallback,
            mainHandler.getLooper());
        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[PlayerController.RENDERER_COUNT];
        renderers[PlayerController.TYPE_VIDEO] = videoRenderer;
        renderers[PlayerController.TYPE_AUDIO] = audioRenderer;
        renderers[PlayerController.TYPE_TEXT] = textRenderer;
        rendererCallback.onRenderers(renderers, bandwidthMeter);
      } else {
        // Renderers are delivered later from onSubtitleDone, not here. The array is sized from the
        // same map whose size onSubtitleDone compares against.
        subtitleSources = new SingleSampleSource[player.getSubtitles().size()];
        loadedSubtitleCount = 0;
        int i = 0;

        // i follows the map's iteration order and gives each subtitle its own slot in
        // subtitleSources.
        for (Map.Entry<Integer, PlayerModelSubtitle> entry : player.getSubtitles().entrySet()) {
          loadSubtitle(i, entry.getValue(), videoRenderer, audioRenderer, bandwidthMeter,
              textDataSource, mainHandler);
          i++;
        }
      }
    }

    /**
     * Both paths are made canonical, so .. segments and symlinks are resolved before the prefix
     * test. The appended separator keeps a sibling such as /a/cache2/x from matching base
     * /a/cache. With no external cache directory, new File("") resolves to the working directory.
     */
    private boolean isInCacheDir(File file) throws IOException {
      File cacheDir = context.getExternalCacheDir();
      String base = (cacheDir != null ? cacheDir : new File("")).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * The "L1" property maps to 1 and "L3" to 3; any other value, such as "L2", maps to -1, which
     * the caller treats like L3 by filtering HD content.
     */
    private static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
      String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
      return securityLevelProperty.equals("L1") ? 1
              : securityLevelProperty.equals("L3") ? 3
              : -1;
    }

    /**
     * Called once per subtitle, either directly when a subtitle has no URL or on an OkHttp
     * callback thread, so the last completion calls onRenderers on that thread. synchronized
     * serialises the count. Example: with three subtitles and the second failing, the slots are
     * [s0, null, s2], and the third completion builds a TextTrackRenderer over two sources.
     */
    private synchronized void onSubtitleDone(TrackRenderer videoRenderer,
        TrackRenderer audioRenderer, DefaultBandwidthMeter bandwidthMeter, Handler mainHandler) {
      loadedSubtitleCount++;
      // Cancellation is checked after counting, so a cancelled task still counts completions but
      // never delivers.
      if (cancelled || loadedSubtitleCount != player.getSubtitles().size()) {
        return;
      }
      List<SingleSampleSource> loaded = new ArrayList<>();
      for (SingleSampleSource source : subtitleSources) {
        if (source != null) {
          loaded.add(source);
        }
      }
      TrackRenderer textRenderer = new TextTrackRenderer(
          loaded.toArray(new SingleSampleSource[loaded.size()]), rendererCallback,
          mainHandler.getLooper());

      TrackRenderer[] renderers = new TrackRenderer[PlayerController.RENDERER_COUNT];
      renderers[PlayerController.TYPE_VIDEO] = videoRenderer;
      renderers[PlayerController.TYPE_AUDIO] = audioRenderer;
      renderers[PlayerController.TYPE_TEXT] = textRenderer;
      rendererCallback.onRenderers(renderers, bandwidthMeter);
    }
    /**
     * Starts an asynchronous download when the subtitle has a URL. Every path through this method
     * and its callback ends in onSubtitleDone, which is what lets the build finish.
     */
    private void loadSubtitle(final int index, final PlayerModelSubtitle subtitle, final TrackRenderer videoRenderer,
                              final TrackRenderer audioRenderer,
                              final DefaultBandwidthMeter bandwidthMeter,
                              final DataSource textDataSource,
                              final Handler mainHandler) {
      if (subtitle.getUrl() != null && !subtitle.getUrl().isEmpty()) {

        final OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS); // connect timeout
        client.setReadTimeout(30, TimeUnit.SECONDS);    // socket timeout

        client.newCall(new Request.Builder().url(subtitle.getUrl()).build()).enqueue(new Callback() {
          @Override
          public void onFailure(Request request, IOException e) {
            // A network failure still counts as done and leaves this subtitle's slot null.
            onSubtitleDone(videoRenderer, audioRenderer, bandwidthMeter, mainHandler);
          }

          @Override
          public void onResponse(Response response) throws IOException {
            MediaFormat textFormat;
            try {
            // A non-2xx response writes nothing and leaves the slot null, but the finally block
            // still counts it.
            if (response.isSuccessful()) {
              // Example: player id 7, subtitle id 2 and name en give 7_2_en.srt inside the
              // external cache directory.
              String subtitlePathName = player.getId() + "_" + subtitle.getId() + "_" + subtitle.getName() + ".srt";


              File subtitleFile = new File(context.getExternalCacheDir(), subtitlePathName);
              // A name that resolves outside the cache directory, for example one containing ../,
              // fails this test and the subtitle is dropped.
              if (isInCacheDir(subtitleFile)) {
                FileOutputStream fileOutputStream = new FileOutputStream(subtitleFile);
                try {
                  fileOutputStream.write(response.body().bytes());
                } finally {
                  fileOutputStream.close();
                }
                response.body().close();

                // The model keeps the local path, and the SingleSampleSource reads the subtitle
                // from that path through the text data source.
                subtitle.setFilePath(subtitleFile.getPath());

                textFormat = MediaFormat.createTextFormat("" + subtitle.getId(), "application/x-subrip",
                        -1, -2, subtitle.getLanguage());

                Uri textUri = Uri.parse(subtitle.getFilePath());
                // Each callback writes only its own index, so concurrent downloads touch distinct
                // slots.
                subtitleSources[index] = new SingleSampleSource(textUri, textDataSource, textFormat);
              } else {
                response.body().close();
              }
            }
            } finally {
              // Runs on success, error status and exceptions alike, so every response advances the
              // completion count.
              response.body().close();
              onSubtitleDone(videoRenderer, audioRenderer, bandwidthMeter, mainHandler);
            }
          }
        });

      } else {
        onSubtitleDone(videoRenderer, audioRenderer, bandwidthMeter, mainHandler);
      }
    }
  }

}
