// Stand-in for the vendor DRM agent SDK (not served): a content's parsed manifest.
package com.obmelia.drmagent.v2.internal.media.manifest;

public class Manifest {
}
