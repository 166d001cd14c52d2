// Stand-in for the vendor DRM agent SDK (not served): handler type given to a licence acquisition.
package com.obmelia.drmagent.v2;

public interface DRMLicenseAcquisitionHandler {
}
