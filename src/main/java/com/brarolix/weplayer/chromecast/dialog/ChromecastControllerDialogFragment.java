/*
 * Controller dialog fragment that builds a ChromecastControllerDialog for the given context and
 * turns off the dialog's volume control before returning it.
 */
package com.brarolix.weplayer.chromecast.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class ChromecastControllerDialogFragment extends MediaRouteControllerDialogFragment {

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        ChromecastControllerDialog dialog = new ChromecastControllerDialog(context);
        dialog.setVolumeControlEnabled(false);
        return dialog;
    }
}
