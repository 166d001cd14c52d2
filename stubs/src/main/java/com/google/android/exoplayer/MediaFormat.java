// Stand-in for Google ExoPlayer 1.x (not served): format of a track.
package com.google.android.exoplayer;

/**
 * Holds five fields; the library's MediaFormat also holds width, height and more.
 */
public class MediaFormat {

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final long durationUs;
    public final String language;

    private MediaFormat(String trackId, String mimeType, int bitrate, long durationUs, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.durationUs = durationUs;
        this.language = language;
    }

    public static MediaFormat createTextFormat(String trackId, String mimeType, int bitrate, long durationUs,
            String language) {
        return new MediaFormat(trackId, mimeType, bitrate, durationUs, language);
    }
}
