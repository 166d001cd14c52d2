// Stand-in for the vendor DRM agent SDK (not served): kinds of HTTP requests the agent sends.
package com.obmelia.drmagent.v2;

public class HTTPConnectionHelper {

    public enum RequestType {
        LICENSE_ACQUISITION
    }
}
