// Stand-in for the vendor DRM agent SDK (not served): native helpers of the agent (no native code here).
package com.obmelia.drmagent.v2.internal;

public class DRMAgentNativeBridge {

    private static final ThreadLocal<Boolean> HTTP_CACHING = new ThreadLocal<>();

    public static long nativeResolveDaandContextHandle() {
        return 0L;
    }

    public static void enableHTTPCachingForThread() {
        HTTP_CACHING.set(Boolean.TRUE);
    }

    public static void disableHTTPCachingForThread() {
        HTTP_CACHING.remove();
    }
}
