// Stand-in for the vendor DRM agent SDK (not served): native decryption bridge of the agent's player (no native
// code here: protected samples are never decrypted).
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;

import java.nio.ByteBuffer;

public class ExoplayerNativeBridge {

    public static ByteBuffer encodeCryptoInfo(MediaCodec.CryptoInfo info) {
        return ByteBuffer.allocate(0);
    }

    public static int getCryptoMode(MediaCodec.CryptoInfo info) {
        return info.mode;
    }

    public static long getDrmSessionHandle(DRMContentImpl content) {
        return 0L;
    }

    public static void queueInputBuffer(MediaCodec codec, ByteBuffer buffer, long daandContext, long drmSession,
            byte[] key, ByteBuffer mask, int maskLength, int index, int offset, int drmMode, long presentationTimeUs,
            int flags, boolean isVideo, boolean isProtected) {
        throw new DRMAgentException("No decryption available", DRMError.NO_RIGHTS);
    }
}
