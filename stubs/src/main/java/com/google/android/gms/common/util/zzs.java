// Stand-in for a Google Play services internal (not served), under the short name the app calls:
// zzaxu() tells whether the platform is at least Android 5.0 (API 21).
package com.google.android.gms.common.util;

import android.os.Build;

public final class zzs {

    private zzs() {
    }

    public static boolean zzaxu() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
