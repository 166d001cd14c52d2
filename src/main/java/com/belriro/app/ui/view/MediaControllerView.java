/*
 * Builds and drives a playback control overlay. The constructor inflates the layout, and bindViews
 * wires the buttons so that they flip local flags, call the InsidePlayerController directly or
 * through DrmErrorHandler, and report to the ControllerCallback. Showing and hiding switch the
 * parent set by setParent, not this frame, which stays GONE. showControlsTimed queues a hide three
 * seconds later, showControls cancels it, and hideControls is skipped while
 * config.isShowNextButton() is true. A static handler re-runs SeekBarUpdater every second, and the
 * bar and time labels refresh only while controls are visible and no drag is in progress.
 */
package com.belriro.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerResourcesConfig;
import com.brarolix.weplayer.WEUtils;
import com.belriro.app.NetworkStatus;
import com.belriro.app.R;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.DrmErrorHandler;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Media controller overlay for the player. Inflates the
 * R.layout.media_controller_belriro_style_in_app layout and contains the
 * click listeners for the controls in that view.
 */

public class MediaControllerView extends FrameLayout {

    private View controllerView;
    private ImageView shuffleButton;
    private ImageView loopButton;
    private ImageView moreButton;
    private ImageView miniPlayerButton;
    private ImageView rewindButton;
    private ImageView playPauseButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView subtitlesButton;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private ImageView audioOnlyButton;
    private SwitchCompat audioSwitch;
    private LinearLayout timeProgressLayout;
    private TextView totalTimeText;
    private TextView currentTimeText;
    /**
     * Toggled by the more button. While it is true the overlay is shown with no hide timer, and
     * clearing it restarts the three-second timer.
     */
    private boolean moreShown = false;
    /**
     * Set by both show methods and cleared by hideControls and forceHide. updateProgress does
     * nothing while it is false, and isControlsShowing returns it.
     */
    private boolean controlsVisible = false;
    /**
     * True from the start to the end of a user drag on the bar. It makes updateProgress skip, so
     * the periodic refresh does not move the thumb under the finger.
     */
    private boolean seeking = false;
    private TextView infoText;
    private TextView titleText;
    private CustomSeekBar progressBar;
    /**
     * This builder and formatter are created together in bindViews and reused by every formatTime
     * call, which clears the builder first.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private MediaRouteButton chromecastButton;
    private InsidePlayerController mediaPlayer;
    private PlayerGeneralConfig config;

    /**
     * The periodic task for the current player, or null when there is no player or the config is
     * landscape-only. SeekBarUpdater.run reads this field to repost, and the attach and detach
     * hooks use it to reschedule or remove.
     */
    protected Runnable seekBarUpdater;

    /**
     * Being static, one handler is shared by every instance and is created on the thread that
     * first loads the class. Each instance removes only its own runnable from it.
     */
    protected static final Handler updateHandler = new Handler();

    private ViewGroup parentView;
    /**
     * Used only in the constructor, to read the initial audio-only state.
     */
    private NetworkStatus prefs;
    /**
     * These three flags mirror the selected state of their buttons. Shuffle and loop are reloaded
     * from config in bindViews, and audio-only comes from prefs in the constructor.
     */
    private boolean shuffleOn = false;
    private boolean loopOn = false;
    private boolean audioOnly = false;
    private int videoWidth;
    private int videoHeight;
    private Context context;
    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * getResources() is already usable here.
     */
    private final String videoToAudioNotice = getResources().getString(R.string.PLA_notice_VideoToAudio);
    private final String audioActivatedNotice = getResources().getString(R.string.PLA_notice_AudioActivated);
    private final String audioToVideoNotice = getResources().getString(R.string.PLA_notice_AudioToVideo);

    /**
     * Most paths call this without a null check, so a non-null callback is expected. Only the key
     * handling and togglePlayPause test it first.
     */
    private ControllerCallback listener;

    // Message 0 shows the controls with a hide timeout, message 1 hides them.
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Exceptions from the show or hide path, such as a parent view that was never set, are
            // logged here instead of propagating out of the handler.
            try {
                switch (message.what) {
                    case 0:
                        showControlsTimed();
                        break;
                    case 1:
                        hideControls();
                        break;
                }
            } catch (Exception e) {
                Log.e("InsideFrameLayout", "handler controller");
            }
        }
    };

    /**
     * Both strings start empty, and rebuildView runs inside the constructor. The title bound by
     * bindViews is therefore empty until setTitleInfo fills it.
     */
    private String title = "";
    private String subtitle = "";
    private boolean inAppMode = false;

    /**
     * audioOnly is read from prefs before rebuildView because bindViews uses it for the audio
     * button and the initial notice. Hiding this frame with GONE is independent of the overlay
     * state, which the show and hide methods set on parentView.
     */
    public MediaControllerView(Context context, PlayerGeneralConfig config, PlayerResourcesConfig resourcesConfig, final ControllerCallback c, boolean inAppMode) {
        super(context);

        this.context = context;
        this.config = config;
        this.prefs = new NetworkStatus(this.context);
        this.audioOnly = prefs.isAudioOnly();
        this.listener = c;
        this.inAppMode = inAppMode;

        setVisibility(GONE);

        rebuildView();
    }

    /**
     * Event meanings as the code fires them: onPlaybackToggled gets true just before a pause and
     * false just before a start. onControlsHidden gets config.isShowTitle(). onPositionChanged
     * gets a per-mille position. onProgressUpdate, onProgressDragged and onSeekCompleted get
     * milliseconds.
     */
    public interface ControllerCallback {
        void onShuffleToggled(boolean shuffleOn);

        void onLoopToggled(boolean loopOn);

        void onAudioOnlyToggled(boolean audioOnly);

        void onFullscreenToggled(boolean fullScreen);

        void onMoreToggled(View more, boolean open);

        void onPlaybackToggled(boolean resume);

        void onControlsShown();

        void onControlsHidden(boolean showMini);

        void onPrevious();

        void onNext();

        void onMiniPlayerClicked();

        void onRewind();

        void onPositionChanged(int i);

        void onProgressUpdate(CustomSeekBar progressBar, long pos);

        void onProgressDragged(CustomSeekBar progressBar, long pos);

        void onSeekStarted();

        void onSeekCompleted(long pos);
    }

    /**
     * The old updater is removed before a new one is created, so two updaters never run for one
     * view. A new one starts only with a non-null player and a config that is not landscape-only,
     * and its first run is one second later. Passing null stops the updates.
     */
    public void setMediaPlayer(InsidePlayerController mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (this.seekBarUpdater != null) {
            updateHandler.removeCallbacks(this.seekBarUpdater);
            this.seekBarUpdater = null;
        }
        if (this.mediaPlayer != null && this.config != null && !this.config.isLandscapeOnly()) {
            this.seekBarUpdater = new SeekBarUpdater(false);
            updateHandler.postDelayed(this.seekBarUpdater, 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a second copy from being queued if the runnable is still
        // pending.
        if (this.seekBarUpdater != null) {
            updateHandler.removeCallbacks(this.seekBarUpdater);
            updateHandler.postDelayed(this.seekBarUpdater, 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing on detach stops the shared static handler from running this view's updater
        // while it is off screen. Reattaching restarts it.
        if (this.seekBarUpdater != null) {
            updateHandler.removeCallbacks(this.seekBarUpdater);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears the old children and inflates a fresh layout. bindViews reassigns every view field to
     * the new views, so references held from before a rebuild go stale.
     */
    private void rebuildView() {
        removeAllViews();

        this.controllerView = createControllerView();

        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(controllerView, params);
    }

    public void setParent(ViewGroup holder) {
        this.parentView = holder;
    }

    /**
     * content must be non-null. In landscape the text is the title, plus the first musician after
     * " - " when any exist. On a portrait tablet it is the title alone, and on a portrait phone
     * the label is hidden.
     */
    public void setTitleInfo(final Content content) {
        this.title = content.getTitle();
        this.subtitle = content.getArtistNameOrEmpty();

        if (titleText != null) {
            titleText.setVisibility(VISIBLE);
            if (WEUtils.isLandscape(context)) {
                titleText.setText(title);

                if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
                    titleText.setText(title + " - " + ((Musician) content.getPeoples().getMusicians().get(0)).getName());

                    titleText.setEllipsize(TextUtils.TruncateAt.END);
                    // Deferred with post, this replaces the single-musician text with the names
                    // AppUtils builds from the " - " prefix, joined with commas. The list is read
                    // from content again when the runnable runs.
                    titleText.post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> strings = AppUtils.collectNamesWithPrefix(title + " - ", content.getPeoples().getMusicians());
                            AppUtils.setJoinedText(titleText, strings, ",");
                        }
                    });

                }
            } else if (WEUtils.isTablet(context)) {
                titleText.setText(title);
            } else {
                titleText.setVisibility(GONE);
            }
        }
    }

    private View createControllerView() {
        return inflateLayout();
    }

    private View inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root drops the layout parameters of the XML root. rebuildView
        // supplies MATCH_PARENT parameters when it adds the view.
        View view = inflater.inflate(R.layout.media_controller_belriro_style_in_app, null);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        chromecastButton = (MediaRouteButton) view.findViewById(R.id.menu_chromecast);
        // The cast button is made visible and attached to CastManager only when the app state
        // exists and has a non-blank app id. Otherwise it keeps the visibility set in the layout.
        if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId())) {
            chromecastButton.setVisibility(View.VISIBLE);
            CastManager.INSTANCE.attachRouteButton(chromecastButton);
        }

        this.playPauseButton = (ImageView) view.findViewById(R.id.pause);
        if (this.playPauseButton != null) {
            // Takes focus so that key navigation starts on the play/pause control.
            this.playPauseButton.requestFocus();
            this.playPauseButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        togglePlayPause();
                        // After a pause, togglePlayPause has already called hideControls. This
                        // clears any queued hide and shows the overlay again for a full three
                        // seconds from the tap.
                        hideHandler.removeMessages(1);
                        showControlsTimed();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        this.fullscreenButton = (ImageView) view.findViewById(R.id.btnFullscreen);
        this.fullscreenButton.setSelected(false);
        if (this.fullscreenButton != null) {
            // Only tablets get the fullscreen control. Its selected state is the fullscreen flag
            // that isFullscreen returns.
            if (WEUtils.isTablet(context)) {
                this.fullscreenButton.setVisibility(View.VISIBLE);
                this.fullscreenButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        fullscreenButton.setSelected(!fullscreenButton.isSelected());
                        listener.onFullscreenToggled(fullscreenButton.isSelected());
                    }
                });
            } else {
                this.fullscreenButton.setVisibility(View.GONE);
            }
        }

        this.subtitlesButton = (ImageView) view.findViewById(R.id.btnSubtitles);
        // Starts hidden. updateSubtitleButton shows it later.
        if (this.subtitlesButton != null) this.subtitlesButton.setVisibility(View.GONE);

        this.backButton = (ImageView) view.findViewById(R.id.btnBack);
        if (this.backButton != null) ;

        this.titleText = (TextView) view.findViewById(R.id.stringTitle);
        this.titleText.setVisibility(VISIBLE);
        // In landscape the subtitle is appended only when it is non-empty. For example, title "A"
        // and subtitle "B" give "A - B", and an empty subtitle leaves just "A".
        if (WEUtils.isLandscape(context)) {
            String titleTextString = title;

            if ((subtitle != null) && (!subtitle.isEmpty())) {
                titleTextString = titleTextString + " - " + subtitle;
            }
            this.titleText.setText(titleTextString);
        } else {
            this.titleText.setText(title);
        }

        this.rewindButton = (ImageView) view.findViewById(R.id.rewind10s);
        if (this.rewindButton != null) {
            this.rewindButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Steps ten seconds back from the current position, so 45,000 ms becomes
                        // 35,000 ms. Any exception, such as an unset player, is swallowed and the
                        // tap does nothing.
                        long pos = mediaPlayer.getCurrentPosition() - 10000L;
                        mediaPlayer.seekTo(pos);
                        updateProgress();
                        showControlsTimed();
                        listener.onRewind();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        this.prevButton = (ImageView) view.findViewById(R.id.prev);
        if (this.prevButton != null) {
            // Previous and next appear only when the config has a non-empty playlist. Otherwise
            // they are GONE and get no listener.
            if (this.config.getPlaylist() != null && !this.config.getPlaylist().isEmpty()) {
                updatePrevButton();
                this.prevButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Button states are refreshed from config before the listener is told.
                            // cancelHide then showControlsTimed gives a fresh three-second window.
                            refreshPrevNext();
                            listener.onPrevious();
                            cancelHide();
                            showControlsTimed();
                        } catch (Exception ignored) {
                        }
                    }
                });
            } else {
                this.prevButton.setVisibility(View.GONE);
            }
        }

        this.nextButton = (ImageView) view.findViewById(R.id.next);

        if (this.nextButton != null) {
            if (this.config.getPlaylist() != null && !this.config.getPlaylist().isEmpty()) {
                updateNextButton();
                this.nextButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        try {
                            refreshPrevNext();
                            listener.onNext();
                            cancelHide();
                            showControlsTimed();
                        } catch (Exception ignored) {
                        }
                    }
                });
            } else {
                this.nextButton.setVisibility(View.GONE);
            }
        }

        this.shuffleButton = (ImageView) view.findViewById(R.id.shuffle);
        if (this.shuffleButton != null) {
            // Shuffle is hidden for landscape-only configs and in in-app mode.
            if (this.config.isLandscapeOnly() || this.inAppMode) {
                this.shuffleButton.setVisibility(View.GONE);
            } else {
                this.shuffleButton.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        try {
                            shuffleOn = !shuffleOn;
                            shuffleButton.setSelected(shuffleOn);
                            // The shuffle flag is stored in config through setHideOnTouch and read
                            // back from isHideOnTouch on rebind. The next button is refreshed
                            // because VideoPlayerService.hasNext is computed from this config.
                            config.setHideOnTouch(shuffleOn);
                            listener.onShuffleToggled(shuffleOn);
                            updateNextButton();
                            cancelHide();
                            showControlsTimed();
                        } catch (Exception ignored) {
                        }
                    }
                });

                // The initial selection comes from config, so a rebuilt view keeps the last
                // shuffle choice.
                this.shuffleOn = this.config.isHideOnTouch();
                this.shuffleButton.setSelected(this.shuffleOn);
            }
        }

        this.loopButton = (ImageView) view.findViewById(R.id.loop);
        if (this.loopButton != null) {
            if (this.config.isLandscapeOnly()) {
                this.loopButton.setVisibility(View.GONE);
            } else {
                this.loopButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        try {
                            loopOn = !loopOn;
                            loopButton.setSelected(loopOn);
                            // The loop flag is kept in config through setKeepScreenOn and restored
                            // from isKeepScreenOn on rebind. setEnabled then applies
                            // config.isShowSeekBar() to this whole frame.
                            config.setKeepScreenOn(loopOn);
                            listener.onLoopToggled(loopOn);
                            setEnabled(config.isShowSeekBar());
                            cancelHide();
                            showControlsTimed();
                        } catch (Exception e) {
                        }
                    }
                });
                this.loopOn = this.config.isKeepScreenOn();
                this.loopButton.setSelected(this.loopOn);
            }
        }

        this.audioSwitch = (SwitchCompat) view.findViewById(R.id.switchAudio);
        this.audioOnlyButton = (ImageView) view.findViewById(R.id.audioOnlyIcon);
        // The audio-only button is shown only when the config is not landscape-only, the app is
        // not in visitor mode and config.isLoop() is false.
        if (!this.config.isLandscapeOnly() && !AppPrefs.isVisitorMode(context) && !this.config.isLoop() && this.audioOnlyButton != null) {
            this.audioOnlyButton.setVisibility(VISIBLE);
            this.audioOnlyButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        audioOnly = !audioOnly;
                        audioOnlyButton.setSelected(audioOnly);
                        // Writes the flag that hideControls checks, so while audio-only is on, the
                        // overlay cannot be hidden by hideControls. That is why the on branch uses
                        // showControls with no timer. Only forceHide hides it in that state.
                        config.setShowNextButton(audioOnly);
                        // infoText is bound further down in bindViews, but this listener reads the
                        // field at click time, when binding is finished.
                        if (infoText != null) {
                            infoText.setVisibility(VISIBLE);
                            if (audioOnly) {
                                infoText.setText(videoToAudioNotice);
                            } else {
                                infoText.setText(audioToVideoNotice);
                            }
                        }
                        // view.isSelected() equals the new audioOnly value set a few lines above.
                        listener.onAudioOnlyToggled(view.isSelected());
                        cancelHide();
                        if (audioOnly) {
                            showControls();
                        } else {
                            showControlsTimed();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            this.audioOnlyButton.setImageResource(R.drawable.selector_player_audio_only);
            this.audioOnlyButton.setSelected(audioOnly);
        }

        this.infoText = (TextView) view.findViewById(R.id.player_textview_info);
        // The initial notice follows the audio-only state taken in the constructor from
        // prefs.isAudioOnly().
        if (this.infoText != null) {
            if (this.audioOnly) {
                this.infoText.setVisibility(VISIBLE);
                this.infoText.setText(audioActivatedNotice);
            } else {
                this.infoText.setVisibility(INVISIBLE);
            }
        }

        this.miniPlayerButton = (ImageView) view.findViewById(R.id.btnMiniPlayer);
        if (this.miniPlayerButton != null) {
            this.miniPlayerButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        hideControls();
                        listener.onMiniPlayerClicked();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        this.moreButton = (ImageView) view.findViewById(R.id.btnMore);
        if (this.moreButton != null) {
            this.moreButton.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    try {
                        // When the menu opens, showControls cancels the hide timer so the overlay
                        // stays up. When it closes, the timer is restarted. The listener receives
                        // the button view and the new state.
                        moreShown = !moreShown;
                        moreButton.setSelected(moreShown);
                        if (moreShown) {
                            showControls();
                        } else {
                            showControlsTimed();
                        }
                        listener.onMoreToggled(moreButton, moreShown);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        this.progressBar = (CustomSeekBar) view.findViewById(R.id.mediacontroller_progress);
        if (this.progressBar != null) {
            if (this.config.isLandscapeOnly()) {
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.progressBar.setOnSeekBarChangeListener(this.seekListener);
                // With a maximum of 1000, progress is a per-mille fraction of the duration, the
                // scale used by updateProgress and the seek listener.
                this.progressBar.setMax(1000);
                if (config.isPlaylistMode()) {
                    // Markers are drawn only in playlist mode, from the playlist and the model's
                    // start position.
                    this.progressBar.setMarkers(config.getPlaylist(), config.getModel().getStartPosition(), -14212316, 1);
                }
            }
        }

        if (!WEUtils.isTablet(getContext())) {
            // Bound only on phones. On tablets it stays null, so the visibility branches in
            // updateProgress and the seek listener skip it.
            this.timeProgressLayout = (LinearLayout) view.findViewById(R.id.inside_time_progress_layout);
        }
        this.totalTimeText = (TextView) view.findViewById(R.id.time);
        this.currentTimeText = (TextView) view.findViewById(R.id.time_current);
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
    }

    private void refreshPrevNext() {
        updatePrevButton();
        updateNextButton();
    }

    /**
     * Driven by VideoPlayerService.hasPrevious(config). Tablets enable or disable the button in
     * place. Phones use INVISIBLE, which hides it but keeps its layout space. updateNextButton
     * follows the same pattern with hasNext.
     */
    private void updatePrevButton() {
        if (this.prevButton != null && this.config != null) {
            if (WEUtils.isTablet(getContext())) {
                if (VideoPlayerService.hasPrevious(this.config)) {
                    this.prevButton.setEnabled(true);
                } else {
                    this.prevButton.setEnabled(false);
                }
            } else if (VideoPlayerService.hasPrevious(this.config)) {
                this.prevButton.setVisibility(View.VISIBLE);
            } else {
                this.prevButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateNextButton() {
        if (this.nextButton != null && this.config != null) {
            if (WEUtils.isTablet(getContext())) {
                if (VideoPlayerService.hasNext(this.config)) {
                    this.nextButton.setEnabled(true);
                } else {
                    this.nextButton.setEnabled(false);
                }
            } else if (VideoPlayerService.hasNext(this.config)) {
                this.nextButton.setVisibility(View.VISIBLE);
            } else {
                this.nextButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the current position in ms, or 0 when skipped (no player, player unavailable,
     * dragging, controls hidden) or on exception. For example, at 90,000 ms of 240,000 ms the bar
     * is set to 375 and the labels read "01:30" and "04:00". The bar is left unchanged when the
     * duration is not positive.
     */
    private long updateProgress() {
        long curTime = 0;
        try {
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlayerUnavailable() && !seeking && controlsVisible) {
                curTime = this.mediaPlayer.getCurrentPosition();
                long totalTime = this.mediaPlayer.getDuration();

                if (this.progressBar != null && totalTime > 0L) {
                    long pos = 1000L * curTime / totalTime;
                    this.progressBar.setProgress((int) pos);
                }

                if (this.totalTimeText != null)
                    this.totalTimeText.setText(formatTime(totalTime));

                if (this.currentTimeText != null) {
                    // Phones in portrait hide the time row. Landscape phones show it.
                    if (this.timeProgressLayout != null && !WEUtils.isLandscape(getContext()) && !WEUtils.isTablet(getContext())) {
                        this.timeProgressLayout.setVisibility(View.GONE);
                    } else if (this.timeProgressLayout != null) {
                        this.timeProgressLayout.setVisibility(View.VISIBLE);
                    }
                    this.currentTimeText.setText(formatTime(curTime));
                }

                // Called on every refresh that gets this far. The bar passed in may be null if the
                // layout has none.
                this.listener.onProgressUpdate(progressBar, curTime);
            }
        } catch (Exception e) {
            curTime = 0;
        }

        return curTime;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The video size is only stored here. The call also enables or disables this frame from
        // config.isShowSeekBar().
        setEnabled(this.config.isShowSeekBar());
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            try {
                // seeking is set only when the player is usable and a listener exists.
                // showControls cancels the hide timer so the overlay stays up during the drag.
                if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() && listener != null) {
                    listener.onSeekStarted();
                    showControls();
                    seeking = true;
                }
            } catch (Exception ignored) {
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            try {
                if (fromUser && mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() && listener != null) {
                    // Maps the 0–1000 bar range back to milliseconds, for example progress 375 of
                    // a 240,000 ms track gives 90,000. The multiplication is done in long because
                    // getDuration() is long.
                    long pos = progress * mediaPlayer.getDuration() / 1000L;
                    // Seeks on every user change during the drag, not only on release, and updates
                    // the current-time label to match.
                    mediaPlayer.seekTo((int) pos);

                    if (currentTimeText != null) {
                        Log.d("current_time", "" + formatTime((int) pos));
                        if (timeProgressLayout != null && !WEUtils.isLandscape(getContext()) && !WEUtils.isTablet(getContext())) {
                            timeProgressLayout.setVisibility(View.GONE);
                        } else if (timeProgressLayout != null) {
                            timeProgressLayout.setVisibility(View.VISIBLE);
                        }
                        currentTimeText.setText(formatTime((int) pos));
                    }
                    listener.onProgressDragged(progressBar, pos);
                }
            } catch (Exception ignored) {

            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() && listener != null) {
                    // Seeks once more with the final bar value. seeking is cleared before
                    // updateProgress, because updateProgress skips its work while seeking is true.
                    long pos = bar.getProgress() * mediaPlayer.getDuration() / 1000L;
                    mediaPlayer.seekTo((int) pos);
                    seeking = false;

                    updateProgress();
                    showControlsTimed();
                    listener.onSeekCompleted(pos);
                }
            } catch (Exception ignored) {
            }
        }
    };

    public void updateSubtitleButton(View collapseSubtitles, int visibility) {
        // Works inversely: the subtitles button is hidden when the given visibility is VISIBLE and
        // shown for any other value.
        if (visibility == View.VISIBLE) {
            this.subtitlesButton.setVisibility(View.GONE);
        } else {
            this.subtitlesButton.setVisibility(View.VISIBLE);
        }
    }

    public String formatTime(long timeMs) {
        // Works in whole seconds, truncating the milliseconds. For example, 3,725,000 ms is 3725 s
        // and gives "1:02:05", 125,000 ms gives "02:05", and 59,999 ms gives "00:59". Minutes wrap
        // at 60 only in the hours format.
        int totalSeconds = (int) (timeMs / 1000L);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        this.formatBuilder.setLength(0);
        // toString copies the builder's content into a new String, so clearing and reusing the
        // builder on the next call does not change earlier results.
        return (hours > 0) ? this.formatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString() : this.formatter.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
    }

    private void updatePlayPauseIcon() {

        // Does nothing until a parent is set, the button is bound and the player is usable. The
        // icon reflects the state at call time, so callers invoke it after a start or pause.
        if (parentView != null && playPauseButton != null && mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
            if (WEUtils.isTablet(context)) {
                if (DrmErrorHandler.isPlaying(mediaPlayer)) {
                    this.playPauseButton.setImageResource(R.drawable.ic_pause_tab_selector);
                } else {
                    this.playPauseButton.setImageResource(R.drawable.ic_play_tab_selector);
                }
            } else {
                if (DrmErrorHandler.isPlaying(mediaPlayer)) {
                    this.playPauseButton.setImageResource(R.drawable.ic_pause_smart_selector);
                } else {
                    this.playPauseButton.setImageResource(R.drawable.ic_play_smart_selector);
                }
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // handled starts true, so the listed keys are consumed. The playback cases act only on a
        // first, non-repeated key-down event (action 0, repeat count 0). The grouped keys further
        // down go to super without touching the controls. Any other key first shows the controls,
        // then is passed on.
        boolean handled = true;
        try {
            int keyCode = event.getKeyCode();
            boolean uniqueDown = ((event.getRepeatCount() == 0) && (event.getAction() == 0));

            switch (keyCode) {
                case 79:
                case 85:
                case 62: {
                    if ((uniqueDown)) {
                        togglePlayPause();
                        showControlsTimed();
                        if (playPauseButton != null) {
                            playPauseButton.requestFocus();
                        }
                    }
                    break;
                }
                // Media play acts only when DrmErrorHandler.isPlaying() is false, matching the else
                // branch of togglePlayPause().
                case 126: {
                    if ((uniqueDown) && (!DrmErrorHandler.isPlaying(this.mediaPlayer))) {
                        if (listener != null) listener.onPlaybackToggled(false);
                        DrmErrorHandler.start(this.mediaPlayer);
                        updatePlayPauseIcon();
                        showControlsTimed();
                    }
                    break;
                }
                case 86:
                case 127: {
                    // Acts only while playing. The listener gets true before the pause, as in
                    // togglePlayPause.
                    if ((uniqueDown) && (DrmErrorHandler.isPlaying(this.mediaPlayer))) {
                        if (listener != null) listener.onPlaybackToggled(true);
                        DrmErrorHandler.pause(this.mediaPlayer);
                        updatePlayPauseIcon();
                        showControlsTimed();
                    }
                    break;
                }
                case 25:
                case 24:
                case 164:
                case 27: {
                    handled = super.dispatchKeyEvent(event);
                    break;
                }
                case 4:
                case 82: {
                    // These keys are consumed even when they do nothing, that is, when the
                    // controls are already hidden or the event is a repeat.
                    if ((uniqueDown) && (isControlsShowing())) hideControls();
                    break;
                }
                default: {
                    showControlsTimed();
                    handled = super.dispatchKeyEvent(event);
                }
            }

        } catch (Exception e) {
            Log.e("InsideFrameLayout", "dispatch event");
            // On any exception the event falls back to normal dispatch.
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    private void togglePlayPause() {
        try {
            // The listener is told before the player call. Pausing then calls hideControls, which
            // the audio-only flag can block, and starting shows the controls with the timer. The
            // icon is refreshed after either branch.
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlayerUnavailable()) {
                if (DrmErrorHandler.isPlaying(this.mediaPlayer)) {
                    if (listener != null) listener.onPlaybackToggled(true);
                    DrmErrorHandler.pause(this.mediaPlayer);
                    hideControls();
                } else {
                    if (listener != null) listener.onPlaybackToggled(false);
                    DrmErrorHandler.start(this.mediaPlayer);
                    showControlsTimed();
                }

                updatePlayPauseIcon();
            }
        } catch (Exception e) {
            Log.e("InsideFrameLayout", "do resume");
        }
    }

    public void showControls() {
        // controlsVisible is set before updateProgress, which does nothing while it is false. No
        // hide is queued, so the overlay stays until hideControls or forceHide. parentView must
        // already be set.
        controlsVisible = true;
        cancelHide();
        updatePlayPauseIcon();
        updateProgress();
        this.parentView.setVisibility(View.VISIBLE);
        this.listener.onControlsShown();
    }

    private void cancelHide() {
        if (this.hideHandler != null) {
            this.hideHandler.removeMessages(1);
        }
    }

    public void showControlsTimed() {
        // Each call queues another hide without removing earlier ones, so the earliest pending
        // hide fires first. For example, calls at 0 s and 2 s with no cancelHide in between still
        // hide at 3 s. Callers that want a full window call cancelHide or removeMessages(1) first.
        controlsVisible = true;
        updateProgress();
        updatePlayPauseIcon();
        this.parentView.setVisibility(View.VISIBLE);
        this.hideHandler.sendMessageDelayed(this.hideHandler.obtainMessage(1), 3000L);
        this.listener.onControlsShown();
    }

    public void hideControls() {
        // Does nothing while config.isShowNextButton() is true, which the audio-only toggle sets.
        if (!this.config.isShowNextButton()) {
            this.controlsVisible = false;
            this.hideHandler.removeMessages(1);
            this.parentView.setVisibility(View.GONE);
            this.listener.onControlsHidden(this.config.isShowTitle());
        }
    }

    public void forceHide() {
        // Does the same steps as hideControls but without the config check, so it hides even in
        // audio-only mode.
        this.controlsVisible = false;
        this.hideHandler.removeMessages(1);
        this.parentView.setVisibility(View.GONE);
        this.listener.onControlsHidden(this.config.isShowTitle());
    }

    public boolean isControlsShowing() {
        return this.controlsVisible;
    }

    public boolean isFullscreen() {
        // The selected state is changed only by the tablet click listener on this button.
        return fullscreenButton.isSelected();
    }

    public void setFullscreenVisible(boolean visible) {
        fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each run reports the position, refreshes the bar and reposts itself one second later.
     * Rescheduling stops as soon as the player is missing or unavailable, or the run throws.
     */
    public class SeekBarUpdater implements Runnable {
        boolean started = false;
        private boolean enabled;

        public SeekBarUpdater(boolean enabled) {
            try {
                this.enabled = enabled;
            } catch (Exception e) {
                Log.e("InsideFrameLayout", "See bar updater");
            }
        }

        public void run() {
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() && context != null) {
                    // Per-mille position, so 60,000 ms of a 240,000 ms track gives 250. A zero
                    // duration makes this long division throw ArithmeticException, which the catch
                    // logs, and the run then reposts nothing.
                    long pos = mediaPlayer.getCurrentPosition() * 1000L / mediaPlayer.getDuration();
                    listener.onPositionChanged((int) pos);
                    updateProgress();
                    // Reposts through the seekBarUpdater field rather than this, so the schedule
                    // follows whichever updater setMediaPlayer installed last.
                    if (updateHandler != null) updateHandler.postDelayed(seekBarUpdater, 1000L);
                }
            } catch (Exception e) {
                Log.e("InsideFrameLayout", "seek bar updater run");
            }
        }
    }
}
