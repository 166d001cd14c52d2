// Stand-in for the vendor DRM agent SDK (not served): manifest of an MP4/PIFF/CFF content.
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import com.obmelia.drmagent.v2.internal.media.manifest.Manifest;

public class MP4Manifest extends Manifest {
}
