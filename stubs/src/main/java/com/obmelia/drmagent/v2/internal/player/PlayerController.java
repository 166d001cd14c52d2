// Stand-in for the vendor DRM agent SDK (not served): controller of a prepared playback.
package com.obmelia.drmagent.v2.internal.player;

public abstract class PlayerController {
}
