/*
 * Replaces the media route controller's body with a custom view that shows the casting title,
 * artist, cover and a play/pause toggle. The constructor inflates the control view and builds the
 * status listener, before the framework asks for the view through onCreateMediaControlView. The
 * listener is registered with CastManager while the dialog is attached to a window and removed on
 * detach. Each status it receives updates the title and artist fields, and updateControls then
 * redraws the view from those fields and the status's player state. Taps on the toggle pause or
 * resume through CastManager, and taps on the cover or title open the expanded controls activity.
 */
package com.belriro.app.chromecast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.app.R;

public class ChromecastControllerDialog extends MediaRouteControllerDialog {

    /**
     * Built once in the constructor, so the instance added on attach is the same one removed on
     * detach.
     */
    private CastStatusListener statusListener;

    private View controlView;

    /**
     * Last usable title from a non-idle status; null means nothing is casting, and the view shows
     * the ready-to-cast text.
     */
    private String title;

    /**
     * Taken from each non-idle status as is, even when null, and left unchanged when the player
     * goes idle.
     */
    private String artist;

    public ChromecastControllerDialog(Context context) {
        super(context);
        // Has to run in the constructor because onCreateMediaControlView hands out controlView, so
        // the view must exist before the dialog is created.
        initStatusListener();
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android.R.id.button1 is a button from the parent dialog's layout; only its label changes
        // to the stop-casting text, and its click handling stays with the parent class.
        Button stopButton = (Button) super.findViewById(android.R.id.button1);
        stopButton.setText(R.string.Player_label_StopCasting);
    }

    private final void initStatusListener() {
        inflateControlView();
        statusListener = new CastStatusListener() {

            @Override
            public void onStatusChanged(CastMediaStatus status) {

                // An idle player clears the title, which sends updateControls to its ready-to-cast
                // branch; artist keeps its last value.
                if("IDLE".equals(status.getPlayerState())){
                    title = null;
                } else {

                    // Blank titles and the literal string null are skipped, so a status without
                    // metadata keeps showing the previous title.
                    if(status.getTitle() != null && status.getTitle().isEmpty() == false && "null".equals(status.getTitle()) == false)
                        title = status.getTitle();

                    artist = status.getArtist();
                }
                updateControls(status);
            }

            @Override
            public void onSessionEnded() {

            }
        };
    }

    private final void inflateControlView() {

        controlView =  getLayoutInflater().inflate(R.layout.chromecast_dialog_controller_layout_new, null);
        // The tag set by updateControls picks the action: 1, set while playing or buffering,
        // pauses; 0, set while paused, resumes; a null tag from any other state does nothing.
        controlView.findViewById(R.id.chromecast_dialog_controller_img_action).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Integer action = (Integer) v.getTag();
                if(action != null){
                    if(action == 1){
                        CastManager.INSTANCE.pausePlayback();
                    } else if (action == 0) {
                        CastManager.INSTANCE.resumePlayback();
                    }
                }
            }});
    }

    /**
     * Redraws the control view from the title and artist fields and the player state of the given
     * status. For example, a PAUSED status with a title shows the play icon tagged 0, the cover
     * (CastManager's image or the placeholder) and the upper-cased artist only when the artist is
     * non-empty.
     */
    private final void updateControls(CastMediaStatus cast) {
        // ASSERT: all these views should be found
        ImageView coverImage = (ImageView) controlView.findViewById(R.id.chromecast_dialog_controller_cover);
        ImageView actionButton = (ImageView) controlView.findViewById(R.id.chromecast_dialog_controller_img_action);

        // show the cast image and title
        if(title != null){
            ((TextView) controlView.findViewById(R.id.chromecast_dialog_controller_title)).setText(title);
            TextView artistView = (TextView) controlView.findViewById(R.id.chromecast_dialog_controller_artist);
            // Hidden first so an empty or null artist leaves no stale text; INVISIBLE keeps the
            // view's space in the layout.
            artistView.setVisibility(View.INVISIBLE);
            if(artist != null && !artist.isEmpty()) {
                artistView.setText(artist.toUpperCase());
                artistView.setVisibility(View.VISIBLE);
            }

            String status = cast.getPlayerState();
            if ("PAUSED".equals(status)) {
                actionButton.setImageResource(R.drawable.ic_notification_play);
                actionButton.setTag(0);
                actionButton.setVisibility(View.VISIBLE);
            } else if ("PLAYING".equals(status)
                    || "BUFFERING".equals(status)) {
                actionButton.setImageResource(R.drawable.ic_notification_pause);
                actionButton.setTag(1);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                // Any other state, such as IDLE or null, hides the toggle and clears its tag, so
                // its click listener does nothing.
                actionButton.setVisibility(View.GONE);
                actionButton.setTag(null);
            }

            Bitmap coverImg = CastManager.INSTANCE.getCoverImage();
            if(coverImg != null){
                coverImage.setImageBitmap(coverImg);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder));
                coverImage.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every update and replace the previous ones; the activity
            // is started only through an owner activity when there is one, and the dialog is
            // dismissed either way.
            controlView.findViewById(R.id.chromecast_dialog_controller_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChromeCastExpandedControlsActivity.class);
                    if(getOwnerActivity() !=null )
                        getOwnerActivity().startActivity(intent);
                    dismiss();
                }});

            controlView.findViewById(R.id.chromecast_dialog_controller_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChromeCastExpandedControlsActivity.class);
                    if(getOwnerActivity() !=null )
                        getOwnerActivity().startActivity(intent);
                    dismiss();
                }});
        } else {
            ((TextView) controlView.findViewById(R.id.chromecast_dialog_controller_title)).setText(R.string.Player_label_ReadyToCast);
            ((TextView) controlView.findViewById(R.id.chromecast_dialog_controller_artist)).setVisibility(View.INVISIBLE);
            // Without a title there is nothing to control, so the cover and toggle are removed
            // from the layout.
            coverImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return controlView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Status updates reach the dialog only while it is attached; onDetachedFromWindow removes
        // this same listener.
        CastManager.INSTANCE.addStatusCallback(statusListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CastManager.INSTANCE.removeStatusCallback(statusListener);
    }
}
