// Stand-in for the cast framework library's R (not served): a library's resources are merged into the app's,
// so its styleable hands on to the app's generated one (declared in res/values/attrs_cast.xml).
package com.google.android.gms;

public final class R {

    private R() {
    }

    public static final class styleable {
        public static final int[] CastExpandedController = com.belriro.app.R.styleable.CastExpandedController;

        private styleable() {
        }
    }
}
