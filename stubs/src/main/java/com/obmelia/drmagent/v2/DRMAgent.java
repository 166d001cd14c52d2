// Stand-in for the vendor DRM agent SDK (not served): the agent singleton that opens contents.
package com.obmelia.drmagent.v2;

import android.content.Context;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class DRMAgent {

    private static DRMAgent instance;

    private boolean initialized = true;
    private DRMAgentConfiguration configuration = new DRMAgentConfiguration();
    private HDMIControl hdmiControl;
    private final List<AbstractDRMCallbackListener> callbackListeners = new ArrayList<>();

    private DRMAgent() {
    }

    public static synchronized DRMAgent getInstance(Context context) {
        if (instance == null || !instance.initialized) {
            instance = new DRMAgent();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized void release() {
        initialized = false;
        callbackListeners.clear();
    }

    public DRMAgentConfiguration getDRMAgentConfiguration() {
        return configuration;
    }

    public void setDRMAgentConfiguration(DRMAgentConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setHDMIControl(HDMIControl control) {
        this.hdmiControl = control;
    }

    public synchronized void removeDRMCallbackListener(AbstractDRMCallbackListener listener) {
        callbackListeners.remove(listener);
    }

    /** Opens a content; a missing location, format or scheme is refused */
    public DRMContent getDRMContent(URI uri, DRMContentFormat format, DRMScheme scheme) {
        if (!initialized) {
            throw new DRMAgentException("Agent released", DRMError.DRM_INVALID_OPERATION);
        }
        if (uri == null || format == null || scheme == null) {
            throw new DRMAgentException("Missing content location, format or scheme", DRMError.INVALID_PARAMETER);
        }
        return new DRMContentImpl(uri, format, scheme);
    }
}
