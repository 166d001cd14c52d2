// Stand-in for the vendor DRM agent SDK (not served): native MP4 fragment reader (no native code here: nothing is fetched).
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import android.util.Pair;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MP4NativeBridge {

    public static Pair<ByteBuffer, Integer> fetchFragment(MP4Manifest manifest, String path, boolean video) throws IOException {
        throw new DRMAgentException("Fragment not available: " + path, DRMError.NOT_SUPPORTED);
    }
}
