// Stand-in for the vendor DRM agent SDK (not served): listener of unrecoverable agent errors.
package com.obmelia.drmagent.v2;

import java.net.URI;

public abstract class AbstractDRMCallbackListener {

    public abstract void errorReceived(DRMError error, URI originalUri);
}
