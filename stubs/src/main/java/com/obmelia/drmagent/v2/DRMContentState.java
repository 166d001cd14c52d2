// Stand-in for the vendor DRM agent SDK (not served): life-cycle state of a content.
package com.obmelia.drmagent.v2;

public enum DRMContentState {
    OPENED, RELEASED
}
