// Stand-in for the Azure Mobile Engagement agent's utilities (SDK not served).
package com.microsoft.azure.engagement;

import android.content.Context;

public final class EngagementAgentUtils {

    private EngagementAgentUtils() {
    }

    /** The name under which an activity class is reported: its simple name. */
    public static String buildEngagementActivityName(Class<?> activityClass) {
        return activityClass.getSimpleName();
    }

    /**
     * Whether the caller runs in the engagement service's own process. The stand-in starts no engagement
     * service, so every caller is in the app's process.
     */
    public static boolean isInDedicatedEngagementProcess(Context context) {
        return false;
    }
}
