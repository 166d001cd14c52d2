// Stand-in for the vendor DRM agent SDK (not served): run-time integrity checks (nothing to check here).
package com.obmelia.drmagent.v2.internal.util;

public class RuntimeChecks {

    public static void verify() {
    }
}
