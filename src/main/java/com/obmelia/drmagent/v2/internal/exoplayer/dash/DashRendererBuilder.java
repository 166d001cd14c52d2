/*
 * Turns a DASH manifest into the video, audio and optional text renderers needed to play a DRM
 * content. The constructor sets up a manifest fetcher for the content's original URI. startLoad
 * asks that fetcher for a single load, and the result arrives in onSingleManifest or
 * onSingleManifestError on the event handler's looper. onSingleManifest drops the video
 * representations the user did not select, then builds a chunk source, a sample source and a
 * renderer for each track type and hands them to the callback; each type gets its own HTTP data
 * source from the shared provider. Later manifest refreshes are forwarded to the content's
 * manifest update listener on the main thread.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.dash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecSelector;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.audio.AudioCapabilities;
import com.obmelia.android.exoplayer.chunk.ChunkSampleSource;
import com.obmelia.android.exoplayer.dash.DashChunkSource;
import com.obmelia.android.exoplayer.dash.DefaultDashTrackSelector;
import com.obmelia.android.exoplayer.dash.mpd.AdaptationSet;
import com.obmelia.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.obmelia.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.obmelia.android.exoplayer.dash.mpd.Representation;
import com.obmelia.android.exoplayer.text.TextTrackRenderer;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.util.ManifestFetcher;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.MediaManifest;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseManifestSource;
import com.obmelia.drmagent.v2.internal.exoplayer.BuilderCallbacks;
import com.obmelia.drmagent.v2.internal.exoplayer.ChunkDataSource;
import com.obmelia.drmagent.v2.internal.exoplayer.ExoPlayerMediaCodecFacade;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceProvider;
import com.obmelia.drmagent.v2.internal.nativeplayer.dash.DashNativeManifest;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the video, audio and text {@link TrackRenderer}s for DASH content.
 */
public class DashRendererBuilder extends BaseManifestSource implements ManifestFetcher.ManifestCallback, BuilderCallbacks.Callback2 {

	private static final String logTag = DashRendererBuilder.class.getSimpleName();

    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;
    private final Context context;
    private final LoadControl loadControl;
    /**
     * Multiplier for the buffer contribution of each sample source built in onSingleManifest.
     */
    private final int bufferSegments;
    private final BandwidthMeter bandwidthMeter;

    public DashRendererBuilder(Context context, DRMContentImpl contentImpl, HttpDataSourceProvider dataSourceFactory,
                               LoadControl loadControl, int bufferSegmentsCount, BandwidthMeter bandwidthMeter) {
        super(contentImpl, dataSourceFactory);
        this.context = context;
        String url = contentImpl.getOriginalContentURI().toString();
        // The fetcher reads the manifest through one data source made here and delivers refresh
        // events on a handler bound to the main looper; all three chunk sources built later share
        // this same fetcher.
        manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(url, dataSourceProvider
            .createDataSource(), new MediaPresentationDescriptionParser(), new Handler(Looper.getMainLooper()), new ManifestFetcher.EventListener() {
            @Override
            public final void onManifestRefreshStarted() {
            }

            @Override
            public final void onManifestRefreshed() {
                // Nothing happens when no listener is registered; otherwise the content's manifest
                // is cast to DashNativeManifest, which throws ClassCastException for any other
                // type, and is stamped with the content id before the listener sees it.
                final MediaManifest.MediaManifestUpdateListener mediaManifestUpdateListener = content.getMediaManifestUpdateListener();
                if (mediaManifestUpdateListener != null) {
                    final DashNativeManifest manifest = (DashNativeManifest)content.getMediaManifest();
                    manifest.setContentId(content.getContentId());
                    // The listener is notified on the main thread, and the manifest is read from
                    // the content again when the posted task runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mediaManifestUpdateListener.onMediaManifestUpdate(content, content.getMediaManifest());
                        }
                    });
                }
            }

            @Override
            public final void onManifestError(IOException e) {
                // Refresh errors are ignored.
            }
        });
        this.loadControl = loadControl;
        bufferSegments = bufferSegmentsCount;
        this.bandwidthMeter = bandwidthMeter;
    }

    /**
     * eventListener must already be set, because the looper of its handler decides which thread
     * receives the result; load failures go to onSingleManifestError instead.
     */
    @Override
    public final void startLoad() {
        // Calls the onSingleManifest callback.
        manifestFetcher.singleLoad(eventListener.getEventHandler().getLooper(), this);
    }

    @Override
    public void onSingleManifest(Object manifest) {
        MediaPresentationDescription mediaPresentationDescription = (MediaPresentationDescription) manifest;
        
        // Let's filter quality level according to what the user selected
        List<DRMContent.VideoQualityLevel> usedQualityLevels = content.getSelectedVideoQualityLevels();
        // Only the first period is filtered. A video representation is kept only when its bitrate
        // exactly equals one of the selected quality levels, so with levels at 800000 and 1500000
        // a 3000000 representation is removed. An empty selection removes every video
        // representation, and non-video representations are left untouched.
        for (AdaptationSet adaptationSet : mediaPresentationDescription.getPeriod(0).adaptationSets) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            for (Iterator<Representation> it = adaptationSet.representations.iterator() ; it.hasNext() ; ) {

                Representation rep = it.next();

                // if video rep, let's see whether we must take it or not
                if (rep.format.mimeType.contains("video")) {
                    boolean found = false;
                    int repBitrate = rep.format.bitrate;
                    for (DRMContent.VideoQualityLevel usedVideoQualityLevel : usedQualityLevels) {
                        if (usedVideoQualityLevel.mBitRate == repBitrate) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        it.remove();
                    }
                }
            }
        }

        HttpDataSource videoDataSource = dataSourceProvider.createDataSource();
        // The chunk data source is stored in the inherited field and wired only into the video
        // chunk source; audio and text pass null in that slot.
        chunkDataSource = new ChunkDataSource(bandwidthMeter, content, bufferRegistry);
        // The trailing ids 0, 1 and 2 for video, audio and text are passed with the shared
        // eventListener so its callbacks can tell the three sources apart.
        DashChunkSource videoChunkSource = new DashChunkSource(manifestFetcher, DefaultDashTrackSelector.newVideoInstance(context, true, false),
                videoDataSource, chunkDataSource, 30000L, -1L,
                eventListener.getEventHandler(), eventListener, 0);
        // Buffer contributions scale with the segment count at 200, 54 and 2 per segment for
        // video, audio and text, so a count of 10 gives 2000, 540 and 20.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
            bufferSegments * 200, eventListener.getEventHandler(), eventListener,
            0);

        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, null, true,
                eventListener.getEventHandler(), eventListener, 50);
        // The video and audio renderers each get their own facade instance over the same content.
        videoRenderer.setMediaCodecFacade(new ExoPlayerMediaCodecFacade(content));

        // Build the audio renderer.
        HttpDataSource audioDataSource = dataSourceProvider.createDataSource();
        DashChunkSource audioChunkSource = new DashChunkSource(manifestFetcher, DefaultDashTrackSelector.newAudioInstance(),
                audioDataSource, null, 30000L, -1L, eventListener.getEventHandler(),
            eventListener, 1);
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
            bufferSegments * 54, eventListener.getEventHandler(), eventListener,
                1);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
            MediaCodecSelector.DEFAULT, null, true, eventListener.getEventHandler(), eventListener,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
        audioRenderer.setMediaCodecFacade(new ExoPlayerMediaCodecFacade(content));

        // Build the text renderer.
        
        // Need to take into account that if the user autorizes sideloaded text tracks, we don't display embedded tracks
        TextTrackRenderer textRenderer;
        // Text is built only when the content lists subtitle tracks; in every other case the text
        // slot stays null.
        if (content.getSubtitleTracks().size() > 0 && !content.getSideloadedSubtitleManager().hasSideloadedSubtitleTracks()) {

            HttpDataSource textDataSource = dataSourceProvider.createDataSource();
            DashChunkSource textChunkSource = new DashChunkSource(manifestFetcher, DefaultDashTrackSelector.newTextInstance(),
                    textDataSource, null, 30000L, -1L, eventListener.getEventHandler(),
                    eventListener, 2);

            ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
                    bufferSegments * 2, eventListener.getEventHandler(), eventListener,
                    2);

            textRenderer = new TextTrackRenderer(textSampleSource, eventListener, eventListener.getEventHandler()
                .getLooper());
        } else {
            textRenderer = null;
        }

        // The array always has three slots in video, audio, text order, and the last slot may be
        // null.
        TrackRenderer[] trackRenderers = new TrackRenderer[] {
            videoRenderer,
            audioRenderer,
            textRenderer
        };

        // The first argument is passed as null; only the renderer array carries results.
        callback.onRenderers(null, trackRenderers);
    }

    @Override
    public void onSingleManifestError(IOException e) {
        DrmLogger.error(logTag, "Error while processing manifest: " + e.getMessage());
        // No renderers are built after a manifest error, and the exception reaches the callback
        // unchanged.
        callback.onError(e);
    }

}
