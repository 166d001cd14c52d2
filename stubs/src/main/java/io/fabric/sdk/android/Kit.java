// Stand-in for Fabric (not served): the base type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called by Fabric.with once the kit is started. */
    public void onStart(Context context) {
    }
}
