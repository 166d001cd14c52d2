// Stand-in for the support library's mediarouter-v7 (not served): the dialog of the selected media route. It
// shows the route's name, the media control view a subclass gives (onCreateMediaControlView), an optional
// volume bar and a stop button (android.R.id.button1), which leaves the route (selects the default route).
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaRouteControllerDialog extends Dialog {

    private final MediaRouter router;
    private boolean volumeControlEnabled = true;

    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        router = MediaRouter.getInstance(context);
    }

    public void setVolumeControlEnabled(boolean enable) {
        volumeControlEnabled = enable;
    }

    public boolean isVolumeControlEnabled() {
        return volumeControlEnabled;
    }

    /** The view with the media controls shown in the dialog's body; none by default. */
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView routeName = new TextView(context);
        routeName.setText(router.getSelectedRoute().getName());
        root.addView(routeName);

        View mediaControlView = onCreateMediaControlView(savedInstanceState);
        if (mediaControlView != null) {
            if (mediaControlView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaControlView.getParent()).removeView(mediaControlView);
            }
            root.addView(mediaControlView);
        }

        if (volumeControlEnabled) {
            SeekBar volume = new SeekBar(context);
            volume.setMax(100);
            volume.setProgress(100);
            root.addView(volume);
        }

        Button stop = new Button(context);
        stop.setId(android.R.id.button1);
        stop.setText(android.R.string.cancel);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (router.getSelectedRoute() != router.getDefaultRoute()) {
                    router.selectRoute(router.getDefaultRoute());
                }
                dismiss();
            }
        });
        root.addView(stop);
        setContentView(root);
    }
}
