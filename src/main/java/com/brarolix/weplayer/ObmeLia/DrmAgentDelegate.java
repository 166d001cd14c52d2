package com.brarolix.weplayer.ObmeLia;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.obmelia.drmagent.v2.AbstractDRMCallbackListener;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler;

import java.net.URI;

/**
 * Static access to the DRM agent singleton, shared by the content managers, the licence manager
 * and the players.
 */
public class DrmAgentDelegate {

    /** The agent in use; null before initialize and after release */
    public static DRMAgent agent;

    /** Receiver for HDMI output changes, when one is registered */
    private static BroadcastReceiver hdmiReceiver;

    /** Initializes the agent when none is held or the held one is no longer initialized */
    public static synchronized DRMAgent initialize(Context context) {
        if (agent == null || !agent.isInitialized()) {
            agent = DRMAgent.getInstance(context.getApplicationContext());
        }
        return agent;
    }

    public static DRMAgent getAgent(Context context) {
        return initialize(context);
    }

    public static synchronized void release() {
        if (agent != null) {
            agent.release();
            agent = null;
        }
    }

    /** Opens a content of the given format and DRM scheme */
    public static DRMContent getContent(Context context, URI uri, DRMContentFormat format, DRMScheme scheme) {
        return initialize(context).getDRMContent(uri, format, scheme);
    }

    /**
     * Starts the licence acquisition of the content with the handler. The licence URL comes from
     * the content header (the handler may override it) and the custom data goes with the request.
     */
    public static void acquireLicense(Context context, DRMContent content, String customData,
                                      DRMLicenseAcquisitionHandler handler) {
        initialize(context);
        content.setCustomData(customData);
        ((PlayReadyDRMLicenseAcquisitionHandler) handler).acquireLicense(content, null, null);
    }

    public static void removeListener(AbstractDRMCallbackListener listener) {
        if (agent != null) {
            agent.removeDRMCallbackListener(listener);
        }
    }

    public static synchronized void removeHdmiReceiver(Context context) {
        if (hdmiReceiver != null) {
            try {
                context.unregisterReceiver(hdmiReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            hdmiReceiver = null;
        }
    }
}
