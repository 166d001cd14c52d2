// Stand-in for the vendor DRM agent SDK (not served): receiver of the agent's log entries.
package com.obmelia.drmagent.v2;

import java.util.List;

public interface DRMLogCallback {

    void processDRMLogEntries(List<DRMLogEntry> entries);

    class DRMLogEntry {
        private final String tag;
        private final String message;

        public DRMLogEntry(DRMLogEntry other) {
            this.tag = other.tag;
            this.message = other.message;
        }
    }
}
