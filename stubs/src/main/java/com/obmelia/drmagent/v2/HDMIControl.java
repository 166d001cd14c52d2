// Stand-in for the vendor DRM agent SDK (not served): what the agent allows on an HDMI output.
package com.obmelia.drmagent.v2;

public enum HDMIControl {
    ALLOW_OUTPUT, BLOCK_OUTPUT
}
