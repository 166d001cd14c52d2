// Stand-in for the vendor DRM agent SDK (not served): track list helpers.
package com.obmelia.drmagent.v2.internal.nativeplayer;

import java.util.List;

public class TrackUtils {

    public static int indexOf(List list, Object track) {
        return list == null ? -1 : list.indexOf(track);
    }
}
