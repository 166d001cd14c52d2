// Stand-in for Fabric (not served): Fabric.with(Context, Kit...) starts the given kits; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            if (kits != null) {
                for (Kit kit : kits) {
                    kit.onStart(context);
                }
            }
        }
        return singleton;
    }
}
