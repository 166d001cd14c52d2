// Stand-in for a Google Play services internal (not served), under the short name the app calls:
// zzbs(boolean) checks an argument and throws IllegalArgumentException when it is false.
package com.google.android.gms.common.internal;

public final class zzac {

    private zzac() {
    }

    public static void zzbs(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
