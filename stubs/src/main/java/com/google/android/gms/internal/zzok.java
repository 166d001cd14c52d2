// Stand-in for a Google Play services cast-framework internal (not served), under the short name the app calls:
// the layer laid over the expanded controller's seek bar (the library draws ad-break marks on it; there are none
// here, so it draws nothing and lets touches through to the seek bar).
package com.google.android.gms.internal;

import android.content.Context;
import android.view.View;

public class zzok extends View {

    public zzok(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }
}
