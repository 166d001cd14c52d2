// Stand-in for the vendor DRM agent SDK (not served): DRM schemes (clear content or PlayReady protected).
package com.obmelia.drmagent.v2;

public enum DRMScheme {
    CLEARTEXT, PLAYREADY
}
