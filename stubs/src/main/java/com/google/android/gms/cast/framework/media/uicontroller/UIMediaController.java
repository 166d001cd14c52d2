// Stand-in for the cast framework's UIMediaController (not served): the base of a controller that binds an
// activity's views to the cast session; the app's CastController does the binding.
package com.google.android.gms.cast.framework.media.uicontroller;

import android.app.Activity;

public class UIMediaController {

    private final Activity activity;

    public UIMediaController(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Lets go of every bound view. */
    public void release() {
    }
}
