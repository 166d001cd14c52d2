// Stand-in for the vendor DRM agent SDK (not served): settings of the agent.
package com.obmelia.drmagent.v2;

public class DRMAgentConfiguration {

    private boolean offlineMode;

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }
}
