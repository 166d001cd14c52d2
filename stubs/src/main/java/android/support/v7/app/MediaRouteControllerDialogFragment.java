// Stand-in for the support library's mediarouter-v7 (not served): the fragment holding the controller dialog of
// the selected route.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    public MediaRouteControllerDialogFragment() {
        setCancelable(true);
    }

    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaRouteControllerDialog dialog = onCreateControllerDialog(getActivity(), savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        return dialog;
    }
}
