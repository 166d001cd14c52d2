/*
 * Shows a full-screen control panel for media being cast. On creation it inflates the layout,
 * reads four button slot types from the theme style, and binds views and click handlers that send
 * play, pause, skip, mute and track-selection actions to the CastManager singleton. While resumed
 * it receives status callbacks, and a once-per-second timer advances a local playback position so
 * the seek bar and elapsed time keep moving between status updates. Each non-idle status
 * overwrites that position, the duration, the title, the play/pause icon and tag, and the cached
 * tracks, then refreshes every slot button.
 */
package com.belriro.app.chromecast;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.widget.ControlButtonsContainer;
import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.common.util.zzs;
import com.google.android.gms.internal.zzok;
import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.R;
import com.belriro.app.api.EmptySerializable;
import com.belriro.app.api.SubtitleLanguage;
import com.belriro.app.chromecast.dialog.LanguageSelectionDialog;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.BaseActivity;
import util.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expanded controls for the media currently being cast.
 */
public class ChromeCastExpandedControlsActivity extends BaseActivity implements ControlButtonsContainer,
        CastStatusListener, CastManager.CastListener {
    /**
     * Holds the bar built by addSeekBarControls, which is laid over the seek bar's area inside the
     * seek_bar_controls layout.
     */
    private zzok seekBarControls;
    /**
     * The four slot views button_0 to button_3, indexed in step with buttonTypes; the play/pause
     * toggle is not one of them and is looked up by its own id.
     */
    private ImageView[] buttonViews;
    /**
     * Resource ids naming each slot's type, filled by readButtonTypes; getButtonType maps each one
     * to a ButtonType.
     */
    private int[] buttonTypes;
    private ImageView backgroundImage;
    private TextView startText;
    /**
     * Shows the "casting to device" text set by updateStatusText, or an empty string when no
     * device name is known.
     */
    private TextView statusText2;
    private View adContainer;
    private SeekBar seekBar;
    /**
     * Theme background applied to every button that updateButtonWithStatus touches; it is 0 when
     * the theme attribute does not resolve.
     */
    private int borderlessBackgroundRes;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private CastController controller = null;
    /**
     * Non-null only between onResume and onPause; the null check in onResume keeps a second timer
     * from starting.
     */
    private Timer progressTimer;
    /**
     * Replaced only by a non-empty list from a status and never cleared, so it keeps tracks from
     * earlier media; once non-null it enables the closed-caption button.
     */
    private List<EmptySerializable> textTracks = null;
    /**
     * Same rule as textTracks; a copy of this list is handed to the language dialog.
     */
    private List<SubtitleLanguage> audioTracks = null;

    /**
     * The current* fields are refreshed from each non-idle status; the content id and subtitle are
     * also passed to the language dialog.
     */
    private String currentTitle = "";
    private String currentAlbum = "";
    private String currentSubtitle = "";
    /**
     * Starts as an empty string, so the first status carrying a content id counts as a content
     * change and reloads the cover image.
     */
    private String currentContentId = "";

    /**
     * Elapsed position in seconds, matching what formatElapsedTime expects. onStatusChanged sets
     * it from the status, and the timer adds 1 each second; both writes hold the activity's lock.
     */
    private long playbackPosition = 0;
    /**
     * Stays 0 until a status reports a positive duration. Until then the timer's check fails after
     * its first increment, so the bar and text do not move between statuses.
     */
    private long streamDuration = 0;

    /**
     * This is used to indicate the type of the button. An {@code ERROR} is
     * used for an unknown button type resource id.
     * {@code CUSTOM} indicates that it is one of the custom buttons and an
     * {@code EMPTY} indicates that the button slot will be empty.
     */
    protected enum ButtonType {
        EMPTY, CUSTOM, PLAY_PAUSE, PREVIOUS, NEXT, REWIND_30, FORWARD_30, MUTE_TOGGLE, CLOSED_CAPTION, ERROR
    }

    /**
     * Allocates exactly the four slots reported by getButtonSlotCount.
     */
    public ChromeCastExpandedControlsActivity() {
        buttonViews = new ImageView[4];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller must exist before initViews, which binds the loading indicator and start
        // text to it.
        controller = new CastController(this);

        getLayoutInflater().inflate(R.layout.cast_expanded_controller_activity, rootContainer);

        // Read before initViews, because setupButtons applies it as each button's background.
        borderlessBackgroundRes = getBorderlessBackgroundRes();

        // Read before initViews, because setupButtons resolves every slot through getButtonType.
        buttonTypes = readButtonTypes();

        initViews(findViewById(R.id.expanded_controller_layout), controller);

        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);

        // The layout's own toolbar is hidden in favour of the one from initToolbar, which gets a
        // down-arrow home indicator; pressing home finishes the activity.
        initToolbar();
        setToolbarVisible(true);
        setHomeUpEnabled(true);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.quantum_ic_keyboard_arrow_down_white_36);
        }
        // Fills the device line straight away; later non-idle statuses refresh it.
        updateStatusText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_chromecast, menu);
        // Hands the route menu item to CastManager so it can drive it.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.menu_chromecast);
        mediaRouteMenuItem.setVisible(true);
        CastManager.INSTANCE.attachMenuItem(mediaRouteMenuItem);
        return true;
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and removed in onPause, so status callbacks arrive only
        // while the activity is resumed.
        CastManager.INSTANCE.addStatusCallback(this);
        CastManager.INSTANCE.addListener(this);
        super.onResume();

        // The duration from CastManager gives the starting maximum; each later status with a
        // positive duration resets it. Every resume installs a new listener, replacing the
        // previous one.
        showConnectedBar().setMax((int) CastManager.INSTANCE.getCurrentDuration());
        showConnectedBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go, sending the progress value in the same seconds
                // unit as the bar's maximum.
                CastManager.INSTANCE.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Not needed
            }
        });

        if(progressTimer == null) {
            progressTimer = new Timer();
            // The first tick fires one second from now, then every 1000 ms, on the Timer's own
            // background thread.
            progressTimer.schedule(new ProgressTimerTask(), new Date(new Date().getTime() + 1000), 1000);
        }
    }

    @Override
    protected void onPause() {
        CastManager.INSTANCE.removeStatusCallback(this);
        CastManager.INSTANCE.removeListener(this);
        super.onPause();

        // A cancelled java.util.Timer cannot schedule again, so the field is set to null and the
        // next onResume builds a new one.
        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            // The media client listener is detached before the controller is released.
            controller.setMediaClientListener((RemoteMediaClient.Listener) null);
            controller.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home has an action; true is returned for every item, so each selection counts as
        // handled.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }

    /**
     * Returns null until initViews has run.
     */
    public SeekBar showConnectedBar() {
        return seekBar;
    }

    @Override
    public int getButtonSlotCount() {
        // Fixed at four, matching the size of buttonViews and of the array readButtonTypes
        // returns.
        return 4;
    }

    @Override
    public int getButtonTypeAt(int index) throws IndexOutOfBoundsException {
        // Returns the raw resource id; an index outside the array raises
        // ArrayIndexOutOfBoundsException, a subclass of the declared exception.
        return buttonTypes[index];
    }

    @Override
    public ImageView getButtonImageViewAt(int index) throws IndexOutOfBoundsException {
        return buttonViews[index];
    }

    @Override
    public UIMediaController getUIMediaController() {
        // No UIMediaController is supplied; the slot buttons are wired by setupButtons instead.
        return null;
    }

    /**
     * Initialize all the views that need to be manipulated when events occur.
     */
    private void initViews(View root, CastController controller) {
        backgroundImage = (ImageView) root.findViewById(R.id.background_image_view);
        // The placeholder is hidden and the cover from CastManager is shown; onStatusChanged sets
        // it again when the content id changes.
        root.findViewById(R.id.background_place_holder_image_view).setVisibility(View.GONE);

        backgroundImage.setImageBitmap(CastManager.INSTANCE.getCoverImage());
        statusText2 = (TextView) root.findViewById(R.id.status_text);
        ProgressBar loadingIndicator = (ProgressBar) root.findViewById(R.id.loading_indicator);
        controller.bindLoadingIndicator(loadingIndicator);
        startText = (TextView) root.findViewById(R.id.start_text);
        TextView endText = (TextView) root.findViewById(R.id.end_text);
        ImageView liveStreamIndicator = (ImageView) root.findViewById(R.id.live_stream_indicator);
        seekBar = (SeekBar) root.findViewById(R.id.seek_bar);
        // The tint goes on the seek bar before addSeekBarControls copies its paddings.
        applySeekBarTint();
        SeekBar liveStreamSeekBar = (SeekBar) root.findViewById(R.id.live_stream_seek_bar);
        // The start text is bound to the controller here, and it is also written by
        // onStatusChanged and by the timer.
        controller.bindProgressText(startText, true);
        buttonViews[0] = (ImageView) root.findViewById(R.id.button_0);
        buttonViews[1] = (ImageView) root.findViewById(R.id.button_1);
        buttonViews[2] = (ImageView) root.findViewById(R.id.button_2);
        buttonViews[3] = (ImageView) root.findViewById(R.id.button_3);
        // setupButtons needs all four slot views filled first.
        setupButtons();
        adContainer = findViewById(R.id.ad_container);
        // The new bar's layout rules refer to start_text, end_text and seek_bar, which are all
        // inside this root.
        seekBarControls = addSeekBarControls((RelativeLayout) root.findViewById(R.id.seek_bar_controls));
    }

    @TargetApi(21)
    private void applySeekBarTint() {
        // The three seek bar calls below are API 21 methods, matching the TargetApi annotation;
        // they run only when zzs.zzaxu() returns true.
        if (zzs.zzaxu()) {
            seekBar.setProgressBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            seekBar.setProgressBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(
                            R.color.cast_expanded_controller_seek_bar_progress_background_tint_color)));
            // Turns off the gap that would otherwise split the track around the thumb.
            seekBar.setSplitTrack(false);
        }
    }

    private zzok addSeekBarControls(RelativeLayout seekBarControls) {
        // Built in code, given the seek bar's paddings so its track lines up, and given a
        // transparent background.
        zzok uiMediaControllerSeekBar = new zzok(this);
        // The rules tie its bounds to seek_bar's edges and place it between start_text and
        // end_text.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(0, R.id.end_text);
        layoutParams.addRule(1, R.id.start_text);
        layoutParams.addRule(6, R.id.seek_bar);
        layoutParams.addRule(7, R.id.seek_bar);
        layoutParams.addRule(5, R.id.seek_bar);
        layoutParams.addRule(8, R.id.seek_bar);
        uiMediaControllerSeekBar.setLayoutParams(layoutParams);
        // Paddings set to be the same as seekBar
        uiMediaControllerSeekBar.setPadding(seekBar.getPaddingLeft(), seekBar.getPaddingTop(),
                seekBar.getPaddingRight(), seekBar.getPaddingBottom());
        uiMediaControllerSeekBar.setContentDescription(getResources().getString(R.string.cast_seek_bar));
        uiMediaControllerSeekBar.setBackgroundColor(Color.TRANSPARENT);
        seekBarControls.addView(uiMediaControllerSeekBar);
        return uiMediaControllerSeekBar;
    }

    /**
     * Obtains a theme specific value for borderless item's background res id.
     */
    private int getBorderlessBackgroundRes() {
        // Resolves the one attribute, recycles the TypedArray after reading, and falls back to 0;
        // setBackgroundResource(0) then clears the background.
        TypedArray styledAttributes = obtainStyledAttributes(
                new int[]{R.attr.selectableItemBackgroundBorderless});
        int backgroundRes = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        return backgroundRes;
    }

    /**
     * Sets up all of the buttons in the bottom button bar.
     */
    private void setupButtons() {
        // The toggle is updated without a status, so it shows the stop icon and carries the tag
        // "IDLE" until the first status arrives; a click before then starts the cast service and
        // closes.
        ImageView playPauseToggle = (ImageView) findViewById(R.id.button_play_pause_toggle);

        updateButton(buttonViews[0], getButtonType(0));
        updateButton(buttonViews[1], getButtonType(1));
        updateButton(playPauseToggle, ButtonType.PLAY_PAUSE);
        updateButton(buttonViews[2], getButtonType(2));
        updateButton(buttonViews[3], getButtonType(3));

        playPauseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the last player state string. "PAUSED" resumes, "IDLE" starts the
                // cast service and finishes, any other value such as "PLAYING" pauses, and a blank
                // or null tag is ignored.
                String currentState = (String) v.getTag();
                if(!CommonUtils.isBlank(currentState)) {
                    if (currentState.equals("PAUSED")) {
                        CastManager.INSTANCE.resumePlayback();
                    } else if (currentState.equals("IDLE")) {
                        Intent castServiceIntent = CastIntentFactory.createServiceIntent(getApplicationContext());
                        getApplicationContext().startService(castServiceIntent);
                        ChromeCastExpandedControlsActivity.this.finish();
                    } else {
                        CastManager.INSTANCE.pausePlayback();
                    }
                }
            }
        });

        // Slot types with no case here (EMPTY, CUSTOM, PLAY_PAUSE, REWIND_30, FORWARD_30, ERROR)
        // get a null listener, which leaves that slot with no click handler.
        for (int i = 0; i < buttonTypes.length; i++) {
            ButtonType type = getButtonType(i);
            View.OnClickListener listener = null;
            switch (type) {
                case NEXT:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CastManager.INSTANCE.playNext();
                        }
                    };
                    break;
                case PREVIOUS:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CastManager.INSTANCE.playPrevious();
                        }
                    };
                    break;
                case MUTE_TOGGLE:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mute state lives in the view's selected flag: a click requests mute
                            // when the view is not selected, then flips the flag.
                            CastManager.INSTANCE.setMute(!v.isSelected());
                            v.setSelected(!v.isSelected());
                            updateButton((ImageView) v, ButtonType.MUTE_TOGGLE);
                        }
                    };
                    break;
                case CLOSED_CAPTION:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog gets a copy of audioTracks, or an empty list if none has
                            // arrived, plus the current content id and subtitle; textTracks is not
                            // passed.
                            LanguageSelectionDialog.newInstance("", "Select Audio and Subtitles", new ArrayList<SubtitleLanguage>(audioTracks != null ? audioTracks : new ArrayList<SubtitleLanguage>()), currentContentId, currentSubtitle)
                                    .show(getSupportFragmentManager(), LanguageSelectionDialog.class.getName());
                        }
                    };
                    break;
                default:
                    break;
            }
            buttonViews[i].setOnClickListener(listener);
        }
    }

    /**
     * Initializes a button with a type. This includes setting the background,
     * image, and content description. The button will also be enabled/disabled
     * depending on the current type.
     *
     * @param button     The button to be updated.
     * @param buttonType The button type.
     */
    private void updateButton(ImageView button, ButtonType buttonType) {
        // With a null status, a PLAY_PAUSE button gets the stop icon and the tag "IDLE".
        updateButtonWithStatus(button, buttonType, null);
    }

    private void updateButtonWithStatus(ImageView button, ButtonType buttonType, CastMediaStatus mediaStatus) {
        // A null button, such as a slot view missing from the layout, is skipped.
        if (button == null)
            return;

        button.setBackgroundResource(borderlessBackgroundRes);

        switch (buttonType) {
            case NEXT:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_skip_next));
                button.setContentDescription(getResources().getString(R.string.cast_skip_next));
                // Enabled state is read again from CastManager on every status refresh.
                button.setEnabled(CastManager.INSTANCE.hasNext());
                break;
            case PREVIOUS:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_skip_previous));
                button.setContentDescription(getResources().getString(R.string.cast_skip_prev));
                button.setEnabled(CastManager.INSTANCE.hasPrevious());
                break;
            case REWIND_30:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_rewind30));
                button.setContentDescription(getResources().getString(R.string.cast_rewind_30));
                break;
            case FORWARD_30:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_forward30));
                button.setContentDescription(getResources().getString(R.string.cast_forward));
                break;
            case MUTE_TOGGLE:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_mute));
                break;
            case CLOSED_CAPTION:
                button.setImageDrawable(
                        getResources().getDrawable(R.drawable.cast_ic_expanded_controller_closed_caption));
                // Becomes enabled once any status has delivered a non-empty text track list.
                button.setEnabled(textTracks != null);
                break;
            case ERROR:
                Logger.error("Button type unknow or error...");
                break;
            case PLAY_PAUSE:
                // PAUSED shows the play icon; PLAYING or BUFFERING shows pause. Any other state,
                // or no status, shows stop and overwrites the tag with "IDLE", so a "LOADING" tag
                // set by onStatusChanged is replaced and the next click takes the IDLE branch.
                if(mediaStatus != null && mediaStatus.getPlayerState().equals("PAUSED")) {
                    button.setImageDrawable(
                            getResources().getDrawable(R.drawable.cast_ic_expanded_controller_play));
                } else if(mediaStatus != null && (mediaStatus.getPlayerState().equals("PLAYING") || mediaStatus.getPlayerState().equals("BUFFERING"))) {
                    button.setImageDrawable(
                            getResources().getDrawable(R.drawable.cast_ic_expanded_controller_pause));
                } else {
                    button.setImageDrawable(
                            getResources().getDrawable(R.drawable.cast_ic_expanded_controller_stop));
                    button.setTag("IDLE");
                }
                break;
            case CUSTOM:
                Logger.debug("Button type custom...");
                break;
        }
    }

    /**
     * Maps from a resource id for the type to a {@code ButtonType} object. If
     * the resource id does not match any of the known types then the
     * {@code ERROR} {@code ButtonType} will be returned.
     *
     * @param index The index in buttonTypes in which the buttonType should be
     *              read from.
     * @return A {@code ButtonType} that is represented by the resource id.
     */
    private ButtonType getButtonType(int index) {
        // The stored id is compared with each known cast_button_type id in turn, and the first
        // match wins; any other id, including 0 from an unresolved entry, falls through to ERROR.
        if (index >= 0 && index <= buttonTypes.length) {
            if (buttonTypes[index] == R.id.cast_button_type_empty) {
                return ButtonType.EMPTY;
            }
            if (buttonTypes[index] == R.id.cast_button_type_custom) {
                return ButtonType.CUSTOM;
            }
            if (buttonTypes[index] == R.id.cast_button_type_play_pause_toggle) {
                return ButtonType.PLAY_PAUSE;
            }
            if (buttonTypes[index] == R.id.cast_button_type_skip_previous) {
                return ButtonType.PREVIOUS;
            }
            if (buttonTypes[index] == R.id.cast_button_type_skip_next) {
                return ButtonType.NEXT;
            }
            if (buttonTypes[index] == R.id.cast_button_type_rewind_30_seconds) {
                return ButtonType.REWIND_30;
            }
            if (buttonTypes[index] == R.id.cast_button_type_forward_30_seconds) {
                return ButtonType.FORWARD_30;
            }
            if (buttonTypes[index] == R.id.cast_button_type_mute_toggle) {
                return ButtonType.MUTE_TOGGLE;
            }
            if (buttonTypes[index] == R.id.cast_button_type_closed_caption) {
                return ButtonType.CLOSED_CAPTION;
            }
        }
        return ButtonType.ERROR;
    }

    /**
     * Reads in the resource ids of the button types of each button into an
     * array. If no button array is set then every slot is filled with the
     * empty button type.
     */
    private int[] readButtonTypes() {
        // Reads the CastExpandedController styleable through the given default attribute and
        // style; entry 0 should name an array resource of button type ids.
        TypedArray ccStyles = obtainStyledAttributes(null,
                com.google.android.gms.R.styleable.CastExpandedController,
                R.attr.castExpandedControllerStyle, R.style.CastExpandedController);

        int resourceId = ccStyles.getResourceId(0, 0);
        int[] typeResIds;
        // A 0 id means no array is set, so all four slots become EMPTY; they then get no icon
        // change and a null listener.
        if (resourceId == 0) {
            // A resource was not set for the controller.
            ccStyles.recycle();

            typeResIds = new int[]{
                    R.id.cast_button_type_empty,
                    R.id.cast_button_type_empty,
                    R.id.cast_button_type_empty,
                    R.id.cast_button_type_empty
            };
        } else {
            TypedArray buttons = getResources().obtainTypedArray(resourceId);
            // The slot count is fixed at four elsewhere, so the array is expected to hold exactly
            // four entries.
            zzac.zzbs(buttons.length() == 4); // We need to read exactly 4
            // buttons

            typeResIds = new int[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                // An entry that does not resolve reads as 0, which getButtonType later maps to
                // ERROR.
                typeResIds[i] = buttons.getResourceId(i, 0);
            }
            buttons.recycle();
        }
        return typeResIds;
    }

    private void updateStatusText() {

        // A blank device name clears the text instead of showing a partial sentence.
        if (!CommonUtils.isBlank(CastManager.INSTANCE.getDeviceName())) {
            statusText2.setText(getResources().getString(R.string.cast_casting_to_device,
                    CastManager.INSTANCE.getDeviceName()));
        } else {
            statusText2.setText("");
        }
    }

    @Override
    public void onStatusChanged(CastMediaStatus mediaStatus) {
        // Null statuses, and statuses with a null or IDLE state, are ignored, so the screen keeps
        // the last non-idle values.
        if(mediaStatus == null)
            return;
        
        // Nothing to update while there is no state or the player is idle.
        if(mediaStatus.getPlayerState()== null || mediaStatus.getPlayerState().equals("IDLE")) {
            return;
        }

        updateStatusText();

        Logger.debug("======================================================");
        Logger.debug("SeekBar max value                     = %s", showConnectedBar().getMax());
        Logger.debug("SeekBar current value                 = %s", showConnectedBar().getProgress());
        Logger.debug("RemotePlayer current value            = %s", CastManager.INSTANCE.getRemotePlayer().getApproximateStreamPosition());
        Logger.debug("ChromecastStatusObject current value  = %s", mediaStatus.getPosition());
        Logger.debug("======================================================");

        // The cover is reloaded whenever the content id differs from the stored one.
        if (currentContentId != null && !currentContentId.equals(mediaStatus.getContentId())) {
            backgroundImage.setImageBitmap(CastManager.INSTANCE.getCoverImage());
        }

        // The views are looked up again here; the local startText shadows the field but finds the
        // same start_text view.
        View cc = findViewById(R.id.expanded_controller_layout);
        TextView startText = (TextView) cc.findViewById(R.id.start_text);
        TextView endText = (TextView) cc.findViewById(R.id.end_text);

        if(!CommonUtils.isBlank(mediaStatus.getHeadline())) {
            // The subheadline goes upper-cased on a second line, but only when the headline is not
            // blank; for example "Show" and "Episode 2" give "Show\nEPISODE 2".
            showTitle(mediaStatus.getHeadline()+"\n"+mediaStatus.getSubheadline().toUpperCase());
        }
        
        // Only positive durations are taken, so a 0 keeps the previous value. For example, 3725
        // seconds shows as "1:02:05" and also becomes the bar's maximum.
        if(mediaStatus.getDuration()>0) {
            streamDuration = mediaStatus.getDuration();
            endText.setText(DateUtils.formatElapsedTime(streamDuration));
            showConnectedBar().setMax((int)streamDuration);
        }
        
        // A position of 0 is ignored, so the timer's running estimate stays. The lock matches the
        // one the timer holds when it increments.
        if(mediaStatus.getPosition()>0) {
            synchronized (this) {
                playbackPosition = mediaStatus.getPosition();
            }
            startText.setText(DateUtils.formatElapsedTime(playbackPosition));
            showConnectedBar().setProgress((int) mediaStatus.getPosition());
        }
        
        ImageView playPauseButton = (ImageView) cc.findViewById(R.id.button_play_pause_toggle);
        // The tag is set before the icon update, so the click handler sees the current state
        // unless updateButtonWithStatus replaces it with "IDLE".
        playPauseButton.setTag(mediaStatus.getPlayerState());
        updateButtonWithStatus(playPauseButton, ButtonType.PLAY_PAUSE, mediaStatus);

        currentContentId = mediaStatus.getContentId();
        currentTitle = mediaStatus.getTitle();
        currentSubtitle = mediaStatus.getSubtitle();
        // Track lists are replaced only by non-empty ones.
        if(mediaStatus.getTextTracks()!=null && !mediaStatus.getTextTracks().isEmpty()) {
            textTracks = mediaStatus.getTextTracks();
        }
        if(mediaStatus.getAudioTracks()!=null && !mediaStatus.getAudioTracks().isEmpty()) {
            audioTracks = mediaStatus.getAudioTracks();
        }

        // Every slot is refreshed, so skip-button and closed-caption enablement follow the latest
        // status.
        for (int i = 0; i < buttonViews.length; i++) {
            updateButtonWithStatus(buttonViews[i], getButtonType(i), mediaStatus);
        }

    }

    @Override
    public void onSessionEnded() {
        // At session end the controller is told that metadata was updated.
        controller.onMetadataUpdated();
    }

    @Override
    public void onCastConnected() {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlaybackStarted(Content content, long startPosition) {
        // When playback starts for some content, this screen closes.
        finish();
    }

    @Override
    public void onPlaybackStartedWithSubtitles(Content content, long startPosition, String subtitleId, String audioDts) {
    }

    @Override
    public void onShowTutorial() {

    }

    /**
     * Runs on the Timer thread, so the text update is posted with runOnUiThread.
     */
    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // Advances only while CastManager reports playing, one second per tick.
            if(CastManager.INSTANCE.isPlaying()) {
                synchronized (ChromeCastExpandedControlsActivity.this) {
                    playbackPosition = playbackPosition+1;
                }
                // The display stops at the duration: with a duration of 120, a position of 120 is
                // shown but 121 is not, while the count keeps rising until the next status
                // overwrites it.
                if (playbackPosition <= streamDuration) {
                    showConnectedBar().setProgress((int) playbackPosition);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startText.setText(DateUtils.formatElapsedTime(playbackPosition));
                        }
                    });
                }
            }
        }
    }
}
