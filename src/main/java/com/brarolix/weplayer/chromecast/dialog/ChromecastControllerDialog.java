/*
 * Cast route controller dialog whose media area shows the current cast title, a cover image and a
 * play/pause button. The layout is inflated once in the constructors and handed to the framework
 * through onCreateMediaControlView. While the dialog is attached to a window, a broadcast receiver
 * registered through ChromecastReceiverRegistry turns status broadcasts into updateLayout calls,
 * and attaching also calls ChromecastPlaybackControl.refreshStatus. The action button's tag
 * records which command a click sends, and updateLayout rewrites the tag together with the icon.
 */
package com.brarolix.weplayer.chromecast.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolix.weplayer.PlayerResources;
import com.brarolix.weplayer.chromecast.CastMediaStatus;
import com.brarolix.weplayer.chromecast.ChromecastPlaybackControl;
import com.brarolix.weplayer.chromecast.ChromecastReceiverRegistry;

public class ChromecastControllerDialog extends MediaRouteControllerDialog {

    /**
     * Tag values stored on the action button; the click handler compares the tag with them to
     * choose between pause and play.
     */
    private static final int ACTION_PLAY = 0;
    private static final int ACTION_PAUSE = 1;

    private View mLayout;
    /**
     * The last usable title seen; it survives later updates until an IDLE state clears it, so an
     * update with a blank title keeps showing the previous one.
     */
    private String mTitle;


    public ChromecastControllerDialog(Context context) {
        super(context);

        this.init();
    }

    public ChromecastControllerDialog(Context context, int theme) {
        super(context, theme);

        this.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The built-in button1 view of the dialog is relabelled with the player's stop-casting
        // string.
        final int idBtnStopCasting = android.R.id.button1;

        Button btnStopCasting = (Button) super.findViewById(idBtnStopCasting);
        btnStopCasting.setText(PlayerResources.StringResources.Player_label_StopCasting);
    }

    private final void init() {
        this.initLayout();
    }

    private final void initLayout() {
        // Inflated without a parent because the framework inserts it through
        // onCreateMediaControlView.
        this.mLayout = super.getLayoutInflater().inflate(PlayerResources.LayoutResources.chromecast_dialog_controller_layout, null);

        View btnAction = this.mLayout.findViewById(PlayerResources.IdResources.chromecast_dialog_controller_img_action);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means no action is shown, so the click does nothing.
                Integer action = (Integer) v.getTag();

                if (action != null) {
                    if (action == ACTION_PAUSE) {
                        ChromecastPlaybackControl.instance.pause();
                    } else if (action == ACTION_PLAY) {
                        ChromecastPlaybackControl.instance.play();
                    }
                }
            }
        });
    }

    private final void updateLayout(CastMediaStatus status, Bitmap cover) {
        // IDLE clears the stored title; a title that is null, empty or the literal text "null"
        // leaves the previous title in place.
        if ("IDLE".equals(status.getState())) {
            this.mTitle = null;
        } else {
            String title = status.getTitle();
            if (title != null && !title.isEmpty() && !"null".equals(title)) {
                this.mTitle = title;
            }
        }

        ImageView imgCover = (ImageView) this.mLayout.findViewById(PlayerResources.IdResources.chromecast_dialog_controller_cover);
        ImageView btnAction = (ImageView) this.mLayout.findViewById(PlayerResources.IdResources.chromecast_dialog_controller_img_action);

        // With a title, the button follows the state: PAUSED shows play, PLAYING or BUFFERING show
        // pause, and any other state hides it and clears its tag.
        if (this.mTitle != null) {
            TextView tvTitle = (TextView) this.mLayout.findViewById(PlayerResources.IdResources.chromecast_dialog_controller_title);
            tvTitle.setText(this.mTitle);

            String state = status.getState();

            if ("PAUSED".equals(state)) {
                btnAction.setImageResource(PlayerResources.DrawableResources.ic_notification_play);
                btnAction.setTag(ACTION_PLAY);
                btnAction.setVisibility(View.VISIBLE);
            } else if ("PLAYING".equals(state) || "BUFFERING".equals(state)) {
                btnAction.setImageResource(PlayerResources.DrawableResources.ic_notification_pause);
                btnAction.setTag(ACTION_PAUSE);
                btnAction.setVisibility(View.VISIBLE);
            } else {
                btnAction.setVisibility(View.GONE);
                btnAction.setTag(null);
            }

            // The cover is shown only when a bitmap was decoded from the broadcast.
            if (cover != null) {
                imgCover.setImageBitmap(cover);
                imgCover.setVisibility(View.VISIBLE);
            } else {
                imgCover.setVisibility(View.GONE);
            }
        } else {
            // With no title, a ready-to-cast message takes its place and both the cover and the
            // button are hidden.
            final int idQuoteCast = PlayerResources.StringResources.Player_label_ReadyToCast;
            TextView tvTitle = (TextView) mLayout.findViewById(PlayerResources.IdResources.chromecast_dialog_controller_title);
            tvTitle.setText(idQuoteCast);

            imgCover.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Only intents with the update action are handled; the status arrives as a Serializable extra
     * and the cover as Base64 text.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brarolix.chromecast.update.local.data".equals(intent.getAction())) {
                CastMediaStatus status = (CastMediaStatus) intent.getSerializableExtra("com.brarolix.chromecast.update.local.data.param");
                Bitmap cover = null;

                String bmpCover = intent.getStringExtra("com.brarolix.chromecast.update.local.data.param.bmpcover");
                if (bmpCover != null) {
                    // BitmapFactory.decodeByteArray returns null when the bytes are not an image,
                    // and the cover is then hidden.
                    byte[] b = Base64.decode(bmpCover, Base64.DEFAULT);
                    cover = BitmapFactory.decodeByteArray(b, 0, b.length);
                }


                updateLayout(status, cover);
            }
        }
    };

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return this.mLayout;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChromecastReceiverRegistry.register(this.getContext(), this.mBroadcastReceiver);
        // Called after the receiver is registered, so any update broadcast it causes finds the
        // receiver already listening.
        ChromecastPlaybackControl.instance.refreshStatus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach matches the registration on attach, so no updates reach the
        // dialog once it is off screen.
        ChromecastReceiverRegistry.unregister(this.getContext(), this.mBroadcastReceiver);
    }

}
