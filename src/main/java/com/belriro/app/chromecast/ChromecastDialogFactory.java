package com.belriro.app.chromecast;

import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

/**
 * Media route dialog factory that replaces the default controller dialog with a custom one.
 */
public class ChromecastDialogFactory extends MediaRouteDialogFactory {
    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new ChromecastDialogFragment();
    }
}
