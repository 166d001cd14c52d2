// Stand-in for the vendor DRM agent SDK (not served): PlayReady licence acquisition. It stands for the licence
// server and always refuses: the request is built (headers added) and then fails, reported through error().
package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.PlayReadySoapError;
import com.obmelia.drmagent.v2.exceptions.MediaRetrievalException;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayReadyDRMLicenseAcquisitionHandler implements DRMLicenseAcquisitionHandler {

    protected static final String TAG = "PlayReadyLAHandler";

    private final DRMAgent agent;
    private boolean acknowledgeAsynchronously;

    public PlayReadyDRMLicenseAcquisitionHandler(DRMAgent agent) {
        this.agent = agent;
    }

    public void setAcknowledgeLicenseAsynchronously(boolean asynchronously) {
        this.acknowledgeAsynchronously = asynchronously;
    }

    public void acquireLicense(DRMContent content, URL laUrl, String serviceId) {
        if (isCancelled()) {
            cancelled();
            return;
        }
        addHeaders(laUrl, HTTPConnectionHelper.RequestType.LICENSE_ACQUISITION, new HashMap<String, List<String>>());
        error(null, new DRMAgentException("License request refused by the license server", DRMError.NO_RIGHTS));
    }

    public void processResponse(URL laUrl, MediaRetrievalException exception) {
    }

    protected void processError(PlayReadySoapError soapError) {
    }

    protected void installingLicense() {
    }

    public void licenseInstalled() {
    }

    protected boolean isCancelled() {
        return false;
    }

    protected void cancelled() {
    }

    public void error(String sessionId, Exception e) {
    }

    protected boolean joinDomainRequired(byte[] data, String serviceId) {
        return false;
    }

    protected void addHeaders(URL laUrl, HTTPConnectionHelper.RequestType type, Map<String, List<String>> headers) {
    }

    protected void licenseAcknowledgementRequested(URL laUrl, String message) {
    }

    protected void licenseAcknowledged() {
    }
}
