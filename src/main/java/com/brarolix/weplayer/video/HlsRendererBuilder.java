/*
 * Builds ExoPlayer renderers for an HLS stream in two steps: buildRenderers starts an asynchronous
 * fetch of the playlist on the player handler's looper, and when the playlist arrives the loader
 * builds the video, audio, text and ID3 metadata renderers and hands them to
 * PlayerController.setRenderers. A failed fetch goes to player.reportError instead. cancel marks
 * the loader in flight so that a result or error arriving later is ignored. Audio and subtitles
 * come from the video stream unless a master playlist lists separate renditions, in which case
 * they get their own chunk and sample sources, which share the load control, bandwidth meter and
 * timestamp adjusters.
 */
package com.brarolix.weplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Parser;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.brarolix.weplayer.playback.PlayerController;

import java.io.IOException;

/**
 * Builder for Hls renderer
 */
public class HlsRendererBuilder implements PlayerController.RendererBuilderCallback{
    /**
     * Buffer budgets are counts of 64 KiB segments: video 254 × 65,536 = 16,646,144 bytes, audio
     * 54 × 65,536 = 3,538,944 bytes, text 2 × 65,536 = 131,072 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int VIDEO_BUFFER_SEGMENTS = 254;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;
    private static final int TEXT_BUFFER_SEGMENTS = 2;
    /**
     * Milliseconds the video renderer may take to join, passed as its allowed joining time.
     */
    private static final long VIDEO_JOINING_TIMEOUT = 5000;

    /**
     * Slot indexes into the renderer array; the first three also serve as source ids in the sample
     * sources' events.
     */
    private static final int RENDERER_COUNT = 4;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_METADATA = 3;

    private final Context context;
    private final String userAgent;
    private final String contentUrl;

    /**
     * The load in progress, or null before the first build and after cancel.
     */
    private HlsPlaylistLoader loader;

    public HlsRendererBuilder(Context context, String userAgent, String contentUrl) {

        this.context = context;
        this.userAgent = userAgent;
        this.contentUrl = contentUrl;
    }

    @Override
    public void buildRenderers(PlayerController player) {
        // A fresh loader is made on each call; its result arrives later on the player handler's
        // looper, so this method returns before any renderer exists.
        loader = new HlsPlaylistLoader(context, userAgent, contentUrl, player);
        loader.load();
    }

    @Override
    public void cancel() {
        // Only flags the loader; the manifest fetch itself keeps running, and its callbacks just
        // return early.
        if(loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private static final class HlsPlaylistLoader implements ManifestFetcher.ManifestCallback<HlsPlaylist> {
        private final String userAgent;
        private final Context context;
        /**
         * Set by cancel and never reset; both manifest callbacks check it before acting.
         */
        private boolean canceled;

        private final ManifestFetcher<HlsPlaylist> manifestFetcher;
        private final PlayerController player;

        public HlsPlaylistLoader(Context context, String userAgent, String url, PlayerController player) {
            this.context = context;
            this.userAgent = userAgent;
            this.player = player;
            HlsPlaylistParser parser = new HlsPlaylistParser();
            // The fetcher uses its own data source without a bandwidth meter, so the playlist
            // download does not count toward bandwidth estimates.
            manifestFetcher = new ManifestFetcher<>(url, new DefaultUriDataSource(context, userAgent), parser);
        }

        public void load(){
            // singleLoad delivers either onSingleManifest or onSingleManifestError on the player
            // handler's looper thread.
            manifestFetcher.singleLoad(player.getHandler().getLooper(), this);
        }


        public void cancel(){
            canceled = true;
        }

        @Override
        public void onSingleManifest(HlsPlaylist manifest) {
            onPlaylistLoaded(manifest);
        }

        @Override
        public void onSingleManifestError(IOException e) {
            if(!canceled){
                player.reportError(e);
            }
        }

        public void onPlaylistLoaded(HlsPlaylist playlist){
            if(canceled){
                return;
            }

            Handler mainHandler = player.getHandler();
            // One load control for all sample sources, so video, audio and text buffering draw on
            // one shared allocator.
            DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
            // One meter shared by every data source, so adaptive video selection sees the
            // throughput of all downloads; unlike the extractor builder, it posts no events.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            // Shared so that separately fetched renditions map their timestamps onto the same
            // timeline as the video.
            PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

            // Build the video renderer.
            DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            // isMaster true: this source follows the variant playlist with the default adaptive
            // selector and splices when it switches variants.
            HlsChunkSource videoChunkSource = new HlsChunkSource(true /* isMaster */, dataSource,
                    playlist, DefaultHlsTrackSelector.newDefaultInstance(context),
                    bandwidthMeter, timestampAdjusterProvider,
                    HlsChunkSource.ADAPTIVE_MODE_SPLICE);
            HlsSampleSource videoSampleSource = new HlsSampleSource(videoChunkSource, loadControl,
                    VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, TYPE_VIDEO);
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                    videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                    VIDEO_JOINING_TIMEOUT, mainHandler, player, 50);

            // Build the audio renderer.
            final TrackRenderer audioRenderer;
            // True only for a master playlist that lists audio renditions; a media playlist or an
            // empty list keeps audio on the muxed video source.
            final boolean hasSeperateAudioRendition = playlist instanceof HlsMasterPlaylist
                    && !((HlsMasterPlaylist) playlist).audios.isEmpty();
            if (!hasSeperateAudioRendition) {
                audioRenderer = new MediaCodecAudioTrackRenderer(videoSampleSource,
                    MediaCodecSelector.DEFAULT, null, true, player.getHandler(), player,
                    AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            } else {
                // Each chunk source gets its own data source instance, because a
                // DefaultUriDataSource holds one open connection at a time.
                dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
                HlsChunkSource audioChunkSource = new HlsChunkSource(false /* isMaster */, dataSource,
                        playlist, DefaultHlsTrackSelector.newAudioInstance(), bandwidthMeter,
                        timestampAdjusterProvider, HlsChunkSource.ADAPTIVE_MODE_SPLICE);
                HlsSampleSource audioSampleSource = new HlsSampleSource(audioChunkSource, loadControl,
                        AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, TYPE_AUDIO);
                // With both sources given, the renderer can take audio tracks from the muxed video
                // or from the separate rendition.
                audioRenderer = new MediaCodecAudioTrackRenderer(
                        new SampleSource[] {videoSampleSource, audioSampleSource},
                        MediaCodecSelector.DEFAULT, null, true, player.getHandler(), player,
                        AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            }

            // Build the text renderer.
            final TrackRenderer textRenderer;
            final boolean hasSeperateSubtitleRendition = playlist instanceof HlsMasterPlaylist
                    && !((HlsMasterPlaylist) playlist).subtitles.isEmpty();
            // Without a subtitle rendition, EIA-608 closed captions are read from the video source
            // instead.
            if (!hasSeperateSubtitleRendition) {
                textRenderer = new Eia608TrackRenderer(videoSampleSource, player,
                        mainHandler.getLooper());
            } else {
                dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
                HlsChunkSource textChunkSource = new HlsChunkSource(false /* isMaster */, dataSource,
                        playlist, DefaultHlsTrackSelector.newSubtitleInstance(),
                        bandwidthMeter, timestampAdjusterProvider, HlsChunkSource.ADAPTIVE_MODE_SPLICE);
                HlsSampleSource textSampleSource = new HlsSampleSource(textChunkSource, loadControl,
                        TEXT_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, TYPE_TEXT);
                textRenderer = new TextTrackRenderer(textSampleSource, player,
                        mainHandler.getLooper());
            }

            // ID3 metadata always comes from the video source, whatever renditions exist.
            MetadataTrackRenderer<?> id3Renderer = new MetadataTrackRenderer<>(
                    videoSampleSource, new Id3Parser(), player, mainHandler.getLooper());

            // Invoke the callback.
            TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
            // Slots follow the TYPE constants, and all four are filled, unlike in the extractor
            // builder.
            renderers[TYPE_VIDEO] = videoRenderer;
            renderers[TYPE_AUDIO] = audioRenderer;
            renderers[TYPE_TEXT] = textRenderer;
            renderers[TYPE_METADATA] = id3Renderer;

            player.setRenderers(renderers, bandwidthMeter);
        }
    }
}
