// Stand-in for the vendor DRM agent SDK (not served): HLS playlist parsing of a content's manifest; the stand-in
// manifest holds no variants, so both playlists come back empty.
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import com.obmelia.android.exoplayer.hls.HlsMasterPlaylist;
import com.obmelia.android.exoplayer.hls.HlsPlaylist;
import com.obmelia.android.exoplayer.hls.Variant;
import com.obmelia.drmagent.v2.internal.media.manifest.Manifest;

import java.util.Collections;

public class SecondaryPlayer {

    public static HlsPlaylist parsePlaylist(Manifest manifest) {
        return parseMasterPlaylist(manifest);
    }

    public static HlsMasterPlaylist parseMasterPlaylist(Manifest manifest) {
        return new HlsMasterPlaylist("", Collections.<Variant>emptyList(), Collections.<Variant>emptyList(),
                Collections.<Variant>emptyList(), null, null);
    }
}
