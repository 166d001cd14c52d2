// Stand-in for the vendor DRM agent SDK (not served): SOAP fault answered by a PlayReady licence server.
package com.obmelia.drmagent.v2;

public class PlayReadySoapError {

    private final String faultCode;
    private final String faultString;

    public PlayReadySoapError(String faultCode, String faultString) {
        this.faultCode = faultCode;
        this.faultString = faultString;
    }

    public String getFaultCode() { return faultCode; }
    public String getFaultString() { return faultString; }
    public String getFaultActor() { return null; }
    public String getStatusCode() { return null; }
    public String getServiceId() { return null; }
    public String getCustomData() { return null; }
    public String getRedirectUrl() { return null; }
}
