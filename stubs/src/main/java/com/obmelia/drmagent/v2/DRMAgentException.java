// Stand-in for the vendor DRM agent SDK (not served): unchecked error of the agent, carrying its DRMError.
package com.obmelia.drmagent.v2;

public class DRMAgentException extends RuntimeException {

    private final DRMError error;

    public DRMAgentException(String message, DRMError error) {
        super(message);
        this.error = error;
    }

    public DRMAgentException(String message, DRMError error, Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    public DRMError getDRMError() {
        return error;
    }
}
