// Stand-in for the vendor ExoPlayer fork (not served): decoder queries (no decoder is known here, so none is found).
package com.obmelia.android.exoplayer;

public class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(String message) {
            super(message);
        }
    }

    public static DecoderInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        return null;
    }
}
