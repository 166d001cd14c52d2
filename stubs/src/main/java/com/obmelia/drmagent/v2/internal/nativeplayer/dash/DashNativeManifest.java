// Stand-in for the vendor DRM agent SDK (not served): manifest of a DASH content.
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.MediaManifest;
import com.obmelia.drmagent.v2.internal.media.manifest.Manifest;

public class DashNativeManifest extends Manifest implements MediaManifest {

    private String contentId;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
