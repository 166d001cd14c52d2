// Stand-in for the vendor DRM agent SDK (not served): stream formats the agent opens.
package com.obmelia.drmagent.v2;

public enum DRMContentFormat {
    MP4, PIFF, CFF, SMOOTH_STREAMING, MPEG_DASH, HTTP_LIVE_STREAMING
}
