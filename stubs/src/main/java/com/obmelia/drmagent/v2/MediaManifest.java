// Stand-in for the vendor DRM agent SDK (not served): manifest of an adaptive stream, with its update listener.
package com.obmelia.drmagent.v2;

public interface MediaManifest {

    interface MediaManifestUpdateListener {
        void onMediaManifestUpdate(DRMContent content, MediaManifest manifest);
    }
}
