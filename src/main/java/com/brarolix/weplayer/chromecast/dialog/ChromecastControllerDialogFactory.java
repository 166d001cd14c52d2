/*
 * Media route dialog factory that returns a ChromecastControllerDialogFragment, so the custom cast
 * controller is used in place of the default one.
 */
package com.brarolix.weplayer.chromecast.dialog;

import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

public class ChromecastControllerDialogFactory extends MediaRouteDialogFactory {

    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new ChromecastControllerDialogFragment();
    }
}
