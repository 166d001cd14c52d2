/*
 * Builds the video, audio and optional closed-caption renderers for HLS playback of one DRM
 * content item and passes them to the inherited callback. buildRenderers first settles an adaptive
 * mode, either forced by the constructor or derived from a decoder query. It then parses the
 * manifest into a playlist and a master playlist and creates chunk and sample sources that share
 * one synchronizer and one timestamp adjuster provider. When the master playlist lists variants,
 * audio gets its own chunk source behind a multi-track source; otherwise a single sample source
 * feeds every renderer. Failures are reported through callback.onError rather than thrown.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.obmelia.android.exoplayer.DecoderInfo;
import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecSelector;
import com.obmelia.android.exoplayer.MediaCodecUtil;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.MultiTrackSource;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.audio.AudioCapabilities;
import com.obmelia.android.exoplayer.chunk.Format;
import com.obmelia.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.obmelia.android.exoplayer.hls.HlsChunkSource;
import com.obmelia.android.exoplayer.hls.HlsMasterPlaylist;
import com.obmelia.android.exoplayer.hls.HlsPlaylist;
import com.obmelia.android.exoplayer.hls.HlsSampleSource;
import com.obmelia.android.exoplayer.hls.HlsTrackSelector;
import com.obmelia.android.exoplayer.hls.MediaSequenceSynchronizer;
import com.obmelia.android.exoplayer.hls.MultiTrackHlsSampleSource;
import com.obmelia.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.obmelia.android.exoplayer.hls.Variant;
import com.obmelia.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseManifestSource;
import com.obmelia.drmagent.v2.internal.exoplayer.BuilderCallbacks;
import com.obmelia.drmagent.v2.internal.exoplayer.ExoPlayerMediaCodecFacade;
import com.obmelia.drmagent.v2.internal.exoplayer.AudioTrackRenderer;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceProvider;
import com.obmelia.drmagent.v2.internal.media.manifest.Manifest;
import com.obmelia.drmagent.v2.internal.util.RuntimeChecks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HlsRendererBuilder extends BaseManifestSource implements BuilderCallbacks.Callback2 {
    private final LoadControl loadControl;
    private final Context context;
    private BandwidthMeter bandwidthMeter;
    /**
     * A value of -1 means the mode is derived from the video decoder; 0, 1 and 3 are used as
     * given, and any other value is logged and replaced by 1.
     */
    private final int adaptiveMode;
    /**
     * Both buffer durations are passed unchanged to the video chunk source and to the audio chunk
     * source.
     */
    private long minBufferDurationMs;
    private long maxBufferDurationMs;

    public HlsRendererBuilder(Context context, DRMContentImpl content, HttpDataSourceProvider dataSourceProvider, BandwidthMeter bandwidthMeter, LoadControl loadControl, int adaptiveMode, long minBufferDurationMs, long maxBufferDurationMs) {
        super(content, dataSourceProvider);
        this.bandwidthMeter = bandwidthMeter;
        this.adaptiveMode = adaptiveMode;
        this.minBufferDurationMs = minBufferDurationMs;
        this.maxBufferDurationMs = maxBufferDurationMs;
        this.loadControl = loadControl;
        this.context = context;
    }

    @Override
    public final void buildRenderers() {
        RuntimeChecks.verify();
        boolean isProtected = this.content.isProtected();

        try {
            // This default of 1 survives when the decoder query throws or when the forced value is
            // not 0, 1 or 3.
            int adaptiveMode = 1;

            if (this.adaptiveMode == -1) {
                // Adaptive mode depends on whether the video decoder supports adaptive playback
                try {
                    // The MIME type comes from the codec of the first quality level: H265 selects
                    // HEVC, and anything else, including an empty list, keeps AVC.
                    String mimeType = "video/avc";
                    if (!this.content.getVideoQualityLevels().isEmpty() && this.content.getVideoQualityLevels().get(0).mVideoCodec.equals(DRMContent.VideoCodec.H265)) {
                        mimeType = "video/hevc";
                    }

                    DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo(mimeType, false);
                    // A missing DecoderInfo counts as adaptive, so mode 3 is chosen only when a
                    // decoder is found and reports adaptive as false.
                    boolean adaptiveDecoder = decoderInfo == null || decoderInfo.adaptive;
                    adaptiveMode = adaptiveDecoder ? 1 : 3;
                } catch (MediaCodecUtil.DecoderQueryException e) {
                    DrmLogger.log("HlsRendererBuilder", "Error while examining adaptiveness of codecs, will assume adaptive codec");
                }
            } else {
                // For example, a forced value of 2 is logged as invalid and playback continues
                // with mode 1.
                switch (this.adaptiveMode) {
                    case 0:
                    case 1:
                    case 3:
                        adaptiveMode = this.adaptiveMode;
                        break;
                    default:
                        DrmLogger.log("HlsRendererBuilder", "Invalid forced adaptive mode: " + this.adaptiveMode);
                        break;
                }
            }

            DrmLogger.debug("HlsRendererBuilder", "Adaptive mode: " + adaptiveMode);
            Manifest manifest = this.content.getManifest();
            HlsPlaylist playlist = SecondaryPlayer.parsePlaylist(manifest);
            HttpDataSource httpDataSource = this.dataSourceProvider.createDataSource();
            // Protected content is read through HlsEncryptionConversionDataSource wrapped around
            // the HTTP source; clear content uses the HTTP source directly.
            DataSource dataSource = isProtected ? new HlsEncryptionConversionDataSource(httpDataSource, this.content) : httpDataSource;
            HlsMasterPlaylist masterPlaylist = SecondaryPlayer.parseMasterPlaylist(manifest);
            // The count is 2 exactly when the branch below creates a second, audio-only chunk
            // source, so the synchronizer expects one participant per chunk source.
            int variantsDefined = masterPlaylist.variants.size() > 0 ? 2 : 1;
            MediaSequenceSynchronizer synchronizer = new MediaSequenceSynchronizer(variantsDefined);
            PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();
            HlsTrackSelector trackSelector = DefaultHlsTrackSelector.newDefaultInstance(this.context);
            // This main chunk source uses the computed adaptive mode, while the audio chunk source
            // below always passes 1.
            HlsChunkSource chunkSource = new HlsChunkSource(synchronizer, 1, true, dataSource, playlist, trackSelector, this.bandwidthMeter, timestampAdjusterProvider, adaptiveMode, this.minBufferDurationMs, this.maxBufferDurationMs);
            // Variant filtering applies only when the parsed playlist is a master playlist; the
            // selector receives the filtered copy together with this chunk source.
            if (playlist instanceof HlsMasterPlaylist) {
                trackSelector.selectTracks(selectVariants(this.content, (HlsMasterPlaylist) playlist), chunkSource);
            }
            Handler mainHandler = this.player.getHandler();
            // Each callback forwards its arguments unchanged to the player, so load and format
            // events of the main sample source surface there.
            HlsSampleSource.EventListener eventListener = new HlsSampleSource.EventListener() {
                @Override
                public final void onLoadStarted(int sourceId, long length, int type, int trigger, Format mediaFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
                    HlsRendererBuilder.this.player.onLoadStarted(sourceId, length, type, trigger, mediaFormat, mediaStartTimeMs, mediaEndTimeMs);
                }

                @Override
                public final void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format mediaFormat, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
                    HlsRendererBuilder.this.player.onLoadCompleted(sourceId, bytesLoaded, type, trigger, mediaFormat, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs);
                }

                @Override
                public final void onLoadCanceled(int sourceId, long bytesLoaded) {
                    HlsRendererBuilder.this.player.onLoadCanceled(sourceId, bytesLoaded);
                }

                @Override
                public final void onLoadError(int sourceId, IOException e) {
                    HlsRendererBuilder.this.player.onLoadError(sourceId, e);
                }

                @Override
                public final void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
                    HlsRendererBuilder.this.player.onUpstreamDiscarded(sourceId, mediaStartTimeMs, mediaEndTimeMs);
                }

                @Override
                public final void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
                    HlsRendererBuilder.this.player.onDownstreamFormatChanged(sourceId, format, trigger, mediaTimeMs);
                }
            };
            HlsSampleSource sampleSource;
            MultiTrackSource[] multiSources;
            SampleSource audioSampleSource;
            if (masterPlaylist.variants.size() > 0) {
                // The audio sample source below gets half of this 16777216 value and is built
                // without a handler or listener, so its loads raise no player events.
                sampleSource = new HlsSampleSource(chunkSource, this.loadControl, 16777216, mainHandler, eventListener, 0);
                // The audio source gets its own HTTP data source and, for protected content, its
                // own conversion wrapper instead of sharing the video one.
                HttpDataSource audioHttpDataSource = this.dataSourceProvider.createDataSource();
                DataSource audioDataSource = isProtected ? new HlsEncryptionConversionDataSource(audioHttpDataSource, this.content) : audioHttpDataSource;
                // This chunk source reads from the master playlist with a fresh track selector,
                // while the main one reads from the playlist.
                HlsChunkSource audioChunkSource = new HlsChunkSource(synchronizer, 0, false, audioDataSource, masterPlaylist, DefaultHlsTrackSelector.newDefaultInstance(this.context), this.bandwidthMeter, timestampAdjusterProvider, 1, this.minBufferDurationMs, this.maxBufferDurationMs);
                HlsSampleSource[] audioSampleSources = new HlsSampleSource[]{new HlsSampleSource(audioChunkSource, this.loadControl, 8388608)};
                MultiTrackHlsSampleSource multiTrackSampleSource = new MultiTrackHlsSampleSource(audioSampleSources);
                // Only index 1 is filled, which matches the audio renderer's position in the
                // renderers array; slots 0 and 2 stay null.
                multiSources = new MultiTrackSource[3];
                multiSources[1] = multiTrackSampleSource;
                audioSampleSource = multiTrackSampleSource;
            } else {
                sampleSource = new HlsSampleSource(chunkSource, this.loadControl, 16777216, mainHandler, eventListener, 0);
                multiSources = null;
                // Without variants, the same sample source feeds video, audio and captions, and no
                // multi-track sources are reported.
                audioSampleSource = sampleSource;
            }

            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(this.context, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 0L, this.player.getHandler(), this.player, 50);
            // Each renderer gets its own facade instance built from the same content.
            videoRenderer.setMediaCodecFacade(new ExoPlayerMediaCodecFacade(this.content));

            MediaCodecAudioTrackRenderer audioRenderer = new AudioTrackRenderer(audioSampleSource, null, mainHandler, this.player, AudioCapabilities.getCapabilities(this.context));
            audioRenderer.setMediaCodecFacade(new ExoPlayerMediaCodecFacade(this.content));

            // The audio session and auxiliary effect are copied from the player so that audio
            // output follows the player's current settings.
            audioRenderer.setAudioSessionId(this.player.getAudioSessionId());
            audioRenderer.setAuxEffectId(this.player.getAuxEffectId());
            // Slot 2 stays null unless the content has closed captions.
            TrackRenderer[] renderers = new TrackRenderer[]{videoRenderer, audioRenderer, null};
            if (this.content.hasClosedCaptions()) {
                // Captions are read from the main sample source, not from the audio-only one.
                renderers[2] = new Eia608TrackRenderer(sampleSource, this.player, this.player.getHandler().getLooper());
            }

            if (this.content.hasClosedCaptions()) {
                // Caption track 0 is selected before onRenderersBuilt runs, so the player already
                // has the selection when it receives the renderers.
                this.player.selectTrack(2, 0);
            }

            this.callback.onRenderersBuilt(multiSources, renderers);
        } catch (Exception e) {
            // Any exception, including a manifest parse failure, ends the build here, and
            // onRenderersBuilt is not called.
            DrmLogger.error("HlsRendererBuilder", "Error while preparing for playback: " + e.getMessage());
            this.callback.onError(e);
        }

    }

    // Keeps only the variants whose bitrate matches one of the selected video quality levels.
    private static HlsMasterPlaylist selectVariants(DRMContentImpl contentSource, HlsMasterPlaylist result) {
        List selectedVideoQualityLevels = contentSource.getSelectedVideoQualityLevels();
        // An empty selection leaves the playlist unchanged, and so does a selection of several
        // levels whose first entry is the SINGLE_VIDEO_QUALITY_LEVEL instance (compared by
        // reference); a single selected level is always used as a filter.
        if (!selectedVideoQualityLevels.isEmpty() && (selectedVideoQualityLevels.size() == 1 || selectedVideoQualityLevels.get(0) != DRMContent.SINGLE_VIDEO_QUALITY_LEVEL)) {
            List<Variant> selectedVariants = new ArrayList<>();
            for (Variant variant : result.variants) {
                for (DRMContent.VideoQualityLevel selectedLevel : (List<DRMContent.VideoQualityLevel>) selectedVideoQualityLevels) {
                    // Bitrates must match exactly, and a variant is added once for each matching
                    // level, so two selected levels with the same bitrate add that variant twice.
                    if (variant.getFormat().bitrate == selectedLevel.mBitRate) {
                        selectedVariants.add(variant);
                    }
                }
            }

            // The copy keeps the base URI, audio, subtitle and muxed-language fields, and if no
            // bitrate matched its variant list is empty.
            result = new HlsMasterPlaylist(result.baseUri, selectedVariants, result.audios, result.subtitles, result.muxedAudioLanguage, result.muxedCaptionLanguage);
        }

        return result;
    }
}
