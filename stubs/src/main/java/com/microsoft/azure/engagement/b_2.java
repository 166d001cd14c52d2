// Stand-in for the engagement agent under its short name (SDK not served): a(Context) = getInstance,
// a(EngagementConfiguration) = init, a(Bundle) = sendAppInfo; each hands on to EngagementAgent.
package com.microsoft.azure.engagement;

import android.content.Context;
import android.os.Bundle;

public class b_2 {

    private final EngagementAgent agent;

    private b_2(EngagementAgent agent) {
        this.agent = agent;
    }

    public static b_2 a(Context context) {
        return new b_2(EngagementAgent.getInstance(context));
    }

    public void a(EngagementConfiguration configuration) {
        agent.init(configuration);
    }

    public void a(Bundle appInfo) {
        agent.sendAppInfo(appInfo);
    }
}
