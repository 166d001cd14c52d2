// Stand-in for the vendor DRM agent SDK (not served): unchecked error of a media or licence request.
package com.obmelia.drmagent.v2.exceptions;

public class MediaRetrievalException extends RuntimeException {

    public MediaRetrievalException(String message) {
        super(message);
    }
}
