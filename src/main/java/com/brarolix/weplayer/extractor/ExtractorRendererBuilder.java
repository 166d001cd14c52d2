/*
 * Builds ExoPlayer renderers that play one progressive stream from a single URI. One extractor
 * sample source reads the media and feeds the video, audio and text renderers, which are passed to
 * the player together with the bandwidth meter. Building is synchronous, so cancel has nothing to
 * stop.
 */
package com.brarolix.weplayer.extractor;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.brarolix.weplayer.playback.PlayerInternal;
import com.brarolix.weplayer.playback.RendererBuilder;

/**
 * Builds Renderer from a non hls extractor
 */
public class ExtractorRendererBuilder implements RendererBuilder {
    /**
     * 64 KiB allocator segments; the sample source may buffer 256 of them, 256 × 65,536 =
     * 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

    /**
     * The array has four slots, but only video, audio and text are filled here, so index 3 stays
     * null in the array given to the player.
     */
    private static final int RENDERER_COUNT = 4;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri){
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(PlayerInternal player) {
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Bandwidth events would be posted on the player's handler, but no listener is attached to
        // receive them.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getHandler(), null);

        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, 256*BUFFER_SEGMENT_SIZE);

        // 5000 ms is the allowed joining time, and 50 is the dropped-frame count at which the
        // player is notified.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, player.getHandler(), player, 50);

        // No DRM session manager is supplied, and playClearSamplesWithoutKeys is true; audio plays
        // on the music stream.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                sampleSource, MediaCodecSelector.DEFAULT, null, true, player.getHandler(), player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);


        // All three renderers share the one sample source; text output is delivered on the player
        // handler's looper.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player,
                player.getHandler().getLooper());

        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[TYPE_VIDEO] = videoRenderer;
        renderers[TYPE_AUDIO] = audioRenderer;
        renderers[TYPE_TEXT] = textRenderer;
        player.setRenderers(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
    }
}
