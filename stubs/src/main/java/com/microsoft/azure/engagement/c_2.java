// Stand-in for the engagement agent utilities under their short name (SDK not served):
// b(Context) = isInDedicatedEngagementProcess.
package com.microsoft.azure.engagement;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static boolean b(Context context) {
        return EngagementAgentUtils.isInDedicatedEngagementProcess(context);
    }
}
