/*
 * Dialog fragment that gives the media route framework a ChromecastControllerDialog with volume
 * control enabled in place of the default controller dialog.
 */
package com.belriro.app.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

/**
 * Custom extension of the default media route controller dialog fragment.
 */
public class ChromecastDialogFragment extends MediaRouteControllerDialogFragment {

    /**
     * Holds the most recent dialog built by onCreateControllerDialog.
     */
    private ChromecastControllerDialog controllerDialog;

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context,
                                                               Bundle savedInstanceState) {
        controllerDialog = new ChromecastControllerDialog(context);
        controllerDialog.setVolumeControlEnabled(true);

        return controllerDialog;
    }

}
