package com.belriro.app.chromecast;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

/**
 * Binds views of the expanded cast controls to the cast status that CastManager reports: a loading
 * indicator shown while the receiver buffers, and a text showing the stream position.
 */
public class CastController extends UIMediaController implements CastStatusListener {

    private ProgressBar loadingIndicator;
    private TextView progressText;
    private boolean showLiveIndicator;
    private RemoteMediaClient.Listener mediaClientListener;
    private boolean registered;

    public CastController(Activity activity) {
        super(activity);
    }

    public void setMediaClientListener(RemoteMediaClient.Listener listener) {
        this.mediaClientListener = listener;
    }

    public void bindLoadingIndicator(ProgressBar view) {
        loadingIndicator = view;
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        register();
    }

    /**
     * The text shows the stream position; with showLiveIndicator a stream without duration shows
     * "LIVE".
     */
    public void bindProgressText(TextView view, boolean showLiveIndicator) {
        progressText = view;
        this.showLiveIndicator = showLiveIndicator;
        register();
    }

    private void register() {
        if (!registered) {
            registered = true;
            CastManager.INSTANCE.addStatusCallback(this);
        }
    }

    /** The loaded media changed: tells the listener and asks the receiver for a fresh status. */
    public void onMetadataUpdated() {
        if (mediaClientListener != null) {
            mediaClientListener.onMetadataUpdated();
        }
        CastManager.INSTANCE.requestStatus();
    }

    @Override
    public void onStatusChanged(CastMediaStatus status) {
        if (status == null || status.getPlayerState() == null) {
            return;
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility("BUFFERING".equals(status.getPlayerState()) ? View.VISIBLE : View.GONE);
        }
        if (progressText != null) {
            if (showLiveIndicator && status.getDuration() <= 0 && !"IDLE".equals(status.getPlayerState())) {
                progressText.setText("LIVE");
            } else {
                progressText.setText(DateUtils.formatElapsedTime(status.getPosition()));
            }
        }
    }

    @Override
    public void onSessionEnded() {
    }

    @Override
    public void release() {
        if (registered) {
            registered = false;
            CastManager.INSTANCE.removeStatusCallback(this);
        }
        loadingIndicator = null;
        progressText = null;
        super.release();
    }
}
