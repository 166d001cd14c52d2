/*
 * Shows DRM video playback on a SurfaceView inside a fragment, taking the player from the host
 * RootActivity's player service and layering a media controller, audio and subtitle pickers, a
 * retry screen and a sprite-based seek preview over it. onCreateView builds the views and
 * registers the surface callback; surfaceCreated and onResume lead to attachPlayer, which binds
 * the display and, through startPlayback, starts the player and a SubtitleProcessor thread.
 * Subtitles go from queueSubtitle through a bounded queue to that thread, which posts them to the
 * UI thread for showSubtitle to style. Controller callbacks mostly update playlist state and are
 * forwarded to the PlayerListener.
 */
package com.belriro.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Style;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.obmelia.drmagent.v2.subtitles.TextFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brarolix.weplayer.AspectRatioFrameLayout;
import com.brarolix.weplayer.ObmeLia.DrmBundleKeys;
import com.brarolix.weplayer.ObmeLia.DrmUtils;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.brarolix.weplayer.PlayerAboveSeekBarConfig;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerModelSprite;
import com.brarolix.weplayer.PlayerModelSpritePosition;
import com.brarolix.weplayer.PlayerModelSubtitle;
import com.brarolix.weplayer.PlayerModelVideo;
import com.brarolix.weplayer.PlayerNextContentConfig;
import com.brarolix.weplayer.WEUtils;
import com.belriro.app.R;
import com.belriro.app.model.content.Content;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.PlayerListener;
import com.belriro.app.ui.view.CustomSeekBar;
import com.belriro.app.ui.view.MediaControllerView;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.DrmErrorHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerFragment extends BusFragment implements SurfaceHolder.Callback, View.OnSystemUiVisibilityChangeListener,
        RadioGroup.OnCheckedChangeListener, MediaControllerView.ControllerCallback {

    /**
     * Finds an alignment override such as {\an8} anywhere in the text; showSubtitle removes only
     * the first match, so "{\an8}Hi" is shown as "Hi".
     */
    private static final Pattern ALIGNMENT_TAG_PATTERN = Pattern.compile("\\{\\\\an(\\d)\\}");

    private AspectRatioFrameLayout aspectRatioLayout;
    private FrameLayout videoContainer;
    private LinearLayout aboveSeekBarLayout;
    protected ImageView thumbnailImage;
    private TextView seekPositionText;
    protected View surfaceView;
    protected View audioSubtitlePanel;
    private RelativeLayout audioTrackLayout;
    private RelativeLayout subtitleTrackLayout;
    protected RadioGroup audioTrackGroup;
    protected RadioGroup subtitleTrackGroup;

    private TextView subtitleText;
    private ImageView audioOnlyBackground;
    private View retryLayout;
    private ImageView retryImage;
    private View repeatButton;
    private View closeButton;

    protected boolean stopped = false;
    protected boolean paused = false;
    /**
     * Recorded in onPause from the player's playing state; attachPlayer starts the player again
     * only when this is true and playbackStarted is still false.
     */
    protected boolean playingBeforePause = false;
    protected boolean videoReady = false;
    private int videoWidth;
    private int videoHeight;
    /**
     * Starts at -1, which is the value of Activity.RESULT_OK, so onDestroy passes it to the host
     * activity's setResult unless it is changed first.
     */
    protected int resultCode = -1;
    /**
     * Index into playlist of the entry now playing; getCurrentModel and most playlist.get calls
     * use it without a range check, so it must stay inside the list.
     */
    protected int currentIndex = 0;
    /**
     * Filled from the player in startVideoPlayback; if getDuration throws, the previous value is
     * kept.
     */
    public long durationMillis;
    /**
     * A copy of the config's playlist made in onCreateView, or the list passed to setPlaylist;
     * onShuffleToggled clears it and builds a new one from the config.
     */
    protected List<PlayerModel> playlist;
    protected boolean showTimestampInLive;

    protected URI streamUri;
    protected MediaControllerView controller;
    /**
     * Fetched from the activity's player service in attachPlayer and set to null by onEmpty and
     * detachPlayer; the subtitle thread reads it as well as the UI thread.
     */
    InsidePlayerController mediaPlayer;
    Context context;
    /**
     * Flipped by onMiniPlayerClicked and set by setInFullscreen; while true, a tap on the surface
     * goes to the listener's onNext instead of toggling the controls.
     */
    boolean inFullscreen = false;

    /**
    * Listener for player events.
    */
    protected PlayerListener playerListener;
    /**
     * Kept from withArguments; onCreateView looks in it for a stream URI under
     * DrmBundleKeys.uriKey to decide whether to load the audio-only background.
     */
    Bundle arguments;
    /**
     * Guards the start calls in attachPlayer so the player is started at most once per pass;
     * onPlaybackToggled sets it to the opposite of its flag.
     */
    boolean playbackStarted = false;
    /**
     * Read from the arguments in withArguments; most of this class calls it without a null check,
     * so the PARAM_GENERAL_CONFIG entry is required.
     */
    private PlayerGeneralConfig generalConfig;
    private PlayerNextContentConfig nextContentConfig;
    /**
     * When null, every seek-preview path (updateSeekPreview, positionSeekPreview,
     * onControlsHidden, onSeekCompleted) leaves the preview alone, and getCurrentSprite returns
     * null.
     */
    private PlayerAboveSeekBarConfig spriteConfig;
    /**
     * Cleared by resetVideoState; onConfigurationChanged resizes the surface with fitVideoToScreen
     * only while this is true.
     */
    private boolean scaleVideoToScreen = false;
    /**
     * Ratio of the thumbnail view's size to one sprite's size, computed in updateSeekPreview and
     * applied to the image matrix in positionSeekPreview; 1 until a sprite is measured.
     */
    private float spriteScaleX = 1.0f;
    private float spriteScaleY = 1.0f;
    private boolean autoSwitchContent = false;

    protected int seekBarHeight = 100;
    // subtitle radio button ids are the subtitle ids increased by this base value;
    // a difference of -1 marks the "no subtitle" entry.
    protected int subtitleRadioIdBase = 200;
    /**
     * Checked id of the last subtitle button handled, so onCheckedChanged skips a repeated event
     * for the same button; starts at -1, the id a RadioGroup reports when nothing is checked.
     */
    private int lastCheckedSubtitleId = -1;

    /**
     * Holds at most 20 pending subtitles; queueSubtitle uses add, which throws
     * IllegalStateException rather than blocking when all 20 slots are full.
     */
    protected BlockingQueue<Subtitle> subtitleQueue = new ArrayBlockingQueue<Subtitle>(20);
    /**
     * Replaced together with subtitleThread on each startVideoPlayback and cleared in onDestroy.
     */
    private SubtitleProcessor subtitleProcessor;
    private Thread subtitleThread;
    private boolean processingSubtitles = true;
    private long startTimeMillis;
    /**
     * Subtitle id to DRM subtitle track; loadSubtitle selects a track found here instead of
     * loading the file again, and onDestroy empties it.
     */
    private Map<Integer, DRMContent.SubtitleTrack> subtitleTrackCache = new HashMap<>();
    /**
     * While true, queueSubtitle drops every subtitle, including NO_SUBTITLE, so the text on screen
     * is not cleared through the queue either.
     */
    protected boolean subtitlesDisabled;
    protected SurfaceHolder surfaceHolder;
    /**
     * Defaults to an empty string when the argument is missing or null, so showRetryLayout can
     * call isEmpty on it directly.
     */
    private String firstContentImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once here from the host activity; the many null checks on context elsewhere depend
        // on this having run before the views are built.
        context = getActivity();
    }

    /**
     * Must be called before onCreateView, which reads every config stored here; returns this so
     * calls can be chained with the two setters below.
     */
    public PlayerFragment withArguments(Bundle bundle) {
        arguments = bundle;
        generalConfig = arguments.getParcelable("PARAM_GENERAL_CONFIG");
        firstContentImageUrl = arguments.getString("PARAM_FIRST_CONTENT_BIG_IMAGE_URL", "");
        nextContentConfig = arguments.getParcelable("PARAM_NEXT_CONTENT_CONFIG");
        spriteConfig = arguments.getParcelable("PARAM_SPRITE_CONFIG");
        return this;
    }

    public PlayerFragment setAutoSwitchContent(boolean autoSwitch) {
        autoSwitchContent = autoSwitch;
        return this;
    }

    public PlayerFragment setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        if (generalConfig != null) {
            // The config's start position is taken as the first playlist index to play.
            currentIndex = generalConfig.getStartPosition();

            if (generalConfig.getPlaylist() != null) {
                // Copied so that shuffling can clear and reorder the fragment's list while the
                // config's list keeps the original order that onShuffleToggled restores from.
                playlist = new ArrayList(generalConfig.getPlaylist());
            }
        }

        aspectRatioLayout = (AspectRatioFrameLayout) rootView.findViewById(R.id.aspectRatioFrameLayout);
        startTimeMillis = System.currentTimeMillis();
        videoContainer = (FrameLayout) rootView.findViewById(R.id.frameVideoContainer);
        audioOnlyBackground = (ImageView) rootView.findViewById(R.id.inside_player_audio_only_background);
        retryLayout = rootView.findViewById(R.id.retryLayout);
        retryImage = (ImageView) rootView.findViewById(R.id.imgRetry);

        repeatButton = rootView.findViewById(R.id.btnRepeatPlayer);
        closeButton = rootView.findViewById(R.id.btnClosePlayer);
        // When the config carries a subtitle URL, Glide loads it into the retry image, caching the
        // transformed result on disk.
        if (generalConfig != null && generalConfig.getSubtitleUrl() != null) {
            Glide
                    .with(context)
                    .load(generalConfig.getSubtitleUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(retryImage);
        }

        // Moves the retry layout to the end of its parent's child order so it draws above its
        // siblings; showRetryLayout repeats this because later bringToFront calls can cover it.
        retryLayout.bringToFront();
        // Tapping repeat only forwards onPlay2 to the listener; without a listener it does
        // nothing.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onPlay2();
                }
            }
        });
        // Tapping close forwards onPause2 and, on phones only, locks the activity to portrait;
        // both steps are skipped when no listener is set.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null) {
                    playerListener.onPause2();
                    if(!WEUtils.isTablet(getActivity())) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });

        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The audio-only background is loaded when the arguments hold no stream URI, or when the
        // config has a non-empty subtitle URL and the background view exists.
        if((arguments != null && arguments.getSerializable(DrmBundleKeys.uriKey) == null)
                || (
                audioOnlyBackground != null &&
                        generalConfig != null &&
                        generalConfig.getSubtitleUrl() != null &&
                        !generalConfig.getSubtitleUrl().isEmpty()
        )) {
            if (context != null) {
                Glide.with(context)
                        .load(generalConfig.getSubtitleUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(new SimpleTarget<GlideDrawable>() {

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                                if (context != null) {
                                    audioOnlyBackground.setImageDrawable(resource);

                                    // Decided once, when the image arrives: the background shows
                                    // and the spinner hides only if the config's show-next-button
                                    // flag is set or no stream URI was given, and the player is
                                    // playing right then.
                                    if ((generalConfig.isShowNextButton() || (arguments != null && arguments.getSerializable(DrmBundleKeys.uriKey) == null)) &&
                                            mediaPlayer != null && DrmErrorHandler.isPlaying(mediaPlayer)) {
                                        audioOnlyBackground.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        audioOnlyBackground.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                // Raised above the video surface so that, once visible, it covers the picture.
                audioOnlyBackground.bringToFront();
            }
        }

        surfaceView = rootView.findViewById(R.id.fragment_player_surfaceview);
        // Keeps the display awake during playback; onPause clears this and onResume sets it again.
        surfaceView.setKeepScreenOn(true);

        audioSubtitlePanel = rootView.findViewById(R.id.audioAndSubtitle);

        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        subtitleText.bringToFront();
        // The track panel starts invisible; its cancel button below hides it with GONE.
        audioSubtitlePanel.setVisibility(View.INVISIBLE);
        audioSubtitlePanel.bringToFront();

        audioTrackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeAudio);
        audioTrackGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupAudio);
        subtitleTrackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeSubtitle);
        subtitleTrackGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupSubtitle);

        final ImageView btnCancelAudioAndSubtitle = (ImageView) rootView.findViewById(R.id.btnCancelAudioAndSubtitle);
        btnCancelAudioAndSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioSubtitlePanel.setVisibility(View.GONE);
            }
        });

        RelativeLayout controllerContainer = (RelativeLayout) rootView.findViewById(R.id.controller_container);
        controllerContainer.bringToFront();
        // In playlist mode each entry gets an offset on one shared timeline: the sum of the
        // earlier entries' startPosition values plus one per entry. With lengths 5000 and 3000,
        // offsets are 0, 5001 and 8002, so segment ends never touch.
        int offset = 0;
        if (generalConfig.isPlaylistMode() && playlist != null && !playlist.isEmpty()) {
            for(PlayerModel model : playlist) {
                model.setCurrentPosition(offset);
                offset = (int) (model.getStartPosition() + 1 + offset);
            }
        }

        // The controller exists only when the seek bar is enabled; attachPlayer,
        // onConfigurationChanged and startVideoPlayback call it without a null check, so those
        // paths depend on this branch having run.
        if (generalConfig.isShowSeekBar()) {
            controller = new MediaControllerView(context, generalConfig, null, PlayerFragment.this, autoSwitchContent);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            controller.setLayoutParams(params);
            controllerContainer.addView(controller);
            controller.setParent(controllerContainer);
            if (getActivity() instanceof RootActivity) {
                // The controller's title comes from the player service's current track, not from
                // the playlist entry; the same lookup is repeated on configuration change,
                // playback start and stream change.
                Content currentTrack = ((RootActivity) getActivity()).getPlayerService().getCurrentTrack();
                if (currentTrack != null) {
                    controller.setTitleInfo(currentTrack);
                }
            }
        }

        surfaceView.setClickable(true);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSurfaceClicked();
            }
        });
        aspectRatioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSurfaceClicked();
            }
        });
        aboveSeekBarLayout = (LinearLayout) rootView.findViewById(R.id.linearAboveSeekBar);
        aboveSeekBarLayout.setVisibility(View.GONE);
        thumbnailImage = (ImageView) rootView.findViewById(R.id.img);
        seekPositionText = (TextView) rootView.findViewById(R.id.txtSeekPos);
        // Sizes the thumbnail and the position label before any seek happens, using the sprite of
        // the current content when one is loaded.
        updateSeekPreview();

        // The track button count is set only when currentIndex is inside the playlist and the
        // entry has a selected video.
        if (playlist != null && playlist.size() > currentIndex && playlist.get(currentIndex).getSelectedVideo() != null) {
            updateSubtitleCount(playlist.get(currentIndex).getSelectedVideo().getId(), playlist.get(currentIndex).getSubtitleIndex());
        }

        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);

        // Touches are passed to the listener, and false is returned so the surface still handles
        // them and its click listener keeps working; listener errors are only logged.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (playerListener != null) {
                        playerListener.onSurfaceTouch(view, motionEvent);
                    }
                } catch (Exception e) {
                    Log.e("PlayerFragment", "surface touch listener");
                }
                return false;
            }
        });

        // Consumes every touch that reaches the root layout, so those touches do not go on to the
        // views that contain the fragment.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Whether live streams show a timestamp comes from the shared preferences named here,
        // defaulting to false.
        SharedPreferences sp = context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
        showTimestampInLive = sp.getBoolean("PREFERENCES_SHOW_TIMESTAMP_IN_LIVE_STREAMS", false);
        progressBar.setVisibility(View.GONE);
        // Registers the surface callback; when the surface is created, surfaceCreated calls
        // attachPlayer and playback can begin.
        initSurface();

        if (playerListener != null) {
            // Once the views exist, the listener is notified through onPrevious.
            playerListener.onPrevious();
        }

        return rootView;
    }

    /**
     * Leaving fullscreen shows the controls again, but only when the config's show-next-button
     * flag is set.
     */
    public void setInFullscreen(boolean b) {
        inFullscreen = b;
        if (!inFullscreen && generalConfig.isShowNextButton()) {
            showControls();
        }
    }

    /**
     * Sizing is left to the aspect-ratio layout, which also gets the lock-controls and auto-rotate
     * flags; any failure is logged and the layout keeps its old size.
     */
    public void onVideoSizeChanged(int width, int height) {
        try {
            aspectRatioLayout.computeSize(videoContainer, width, height, generalConfig.isLockControls(), generalConfig.isAutoRotate());
        } catch (Exception e) {
            Log.e("PlayerFragment", "video size change");
        }
    }

    @Override
    public void onPause() {
        // The resume time is saved with streamUri and the playing state is recorded before
        // super.onPause; with no usable player, playingBeforePause becomes false so attachPlayer
        // will not restart it.
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                DrmUtils.saveResumeTime(context, mediaPlayer.getCurrentPosition(), streamUri);
                playingBeforePause = DrmErrorHandler.isPlaying(mediaPlayer);
            } else {
                playingBeforePause = false;
            }
            paused = true;

            if (surfaceView != null) {
                surfaceView.setKeepScreenOn(false);
            }
        } catch (Exception e) {
            Log.e("PlayerFragment", "onPause exception");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Order matters: the listener gets the final position while the player still exists, the
        // subtitle thread is stopped, and only then is the player released.
        super.onDestroy();

        try {
            if (playerListener != null) {
                // getCurrentPosition falls back to the position stored in the current entry when
                // the player is already unavailable.
                playerListener.onPositionUpdate(getCurrentPosition());
            }
            if (controller != null) {
                controller.hideControls();
            }

            if (subtitleThread != null) {
                // The flag is cleared before the interrupt so the processor's catch block sees
                // false and returns instead of carrying on.
                processingSubtitles = false;
                subtitleThread.interrupt();
                subtitleThread = null;
                subtitleProcessor = null;
            }

            videoReady = false;
            if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                mediaPlayer.release();
            }

            // Any failure in this block is logged, and the cache cleanup below still runs.
            if (resultCode == Activity.RESULT_OK) {
                ((AppCompatActivity) context).setResult(resultCode);
            }
        } catch (Exception e) {
            Log.e("PlayerFragment", "onDestroy exception : " + e.getMessage());
        }

        try {
            // Deletes the whole app cache directory, including the .srt files loadSubtitle writes
            // there; any exception is ignored and the cache map is then left as it was.
            File dir = new File(context.getCacheDir().getPath());
            deleteRecursively(dir);

            subtitleTrackCache.clear();
        } catch (Exception e) {

        }
    }

    /**
     * Depth-first: children go before their directory, since a non-empty directory cannot be
     * deleted. listFiles returns null on an I/O error, and the loop then throws; the results of
     * delete are ignored.
     */
    private void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Called from onResume; offline mode is applied again to a player already held before
     * attachPlayer reconnects the display. Errors are logged.
     */
    private void resumePlayback() {
        try {
            if (context != null) {
                if (mediaPlayer != null) {
                    mediaPlayer.applyOfflineMode();
                }
                attachPlayer();
            }
        } catch (Exception e) {
            Log.e("PlayerFragment", "resume activity listener");
        }
    }

    /**
     * Drops the held player so attachPlayer fetches a fresh one from the service.
     */
    public void onEmpty() {
        mediaPlayer = null;
        attachPlayer();
    }

    /**
     * With no usable player, fetches one from the service, gives it to the controller and, once a
     * surface holder exists, attaches the display and starts playback. With a usable player, only
     * the display is attached again and the player restarted if it was playing before the pause.
     */
    private void attachPlayer() {
        if (mediaPlayer == null || mediaPlayer.isPlayerUnavailable()) {
            try {
                if (getActivity() != null) {
                    // The host must be a RootActivity; any other host makes this cast throw, which
                    // the catch below logs.
                    mediaPlayer = ((RootActivity) getActivity()).getPlayerService().getDrmPlayer();
                    if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                        mediaPlayer.applyOfflineMode();
                        controller.setMediaPlayer(mediaPlayer);
                        if (surfaceHolder != null) {
                            DrmErrorHandler.attachDisplay(mediaPlayer, surfaceHolder);
                            if (playingBeforePause) {
                                try {
                                    if (!playbackStarted) {
                                        playbackStarted = true;
                                        DrmErrorHandler.start(mediaPlayer);
                                    }
                                } catch (Exception e) {
                                    Log.e("PlayerFragment", "resume playback after on pause - start");
                                }
                            }
                            // Runs for every newly fetched player with a surface holder, whether
                            // or not it was playing before; startPlayback starts the player and
                            // subtitle processing.
                            startPlayback();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("PlayerFragment", "Error occurred while retrieving media player: " + e.getMessage(), e);
            }
        } else if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() && surfaceHolder != null) {
            DrmErrorHandler.attachDisplay(mediaPlayer, surfaceHolder);
            if (playingBeforePause) {
                try {
                    if (!playbackStarted) {
                        playbackStarted = true;
                        DrmErrorHandler.start(mediaPlayer);
                    }
                } catch (Exception e) {
                    Log.e("PlayerFragment", "resume playback after on pause - start");
                }
            }
        }
    }

    /**
     * surfaceView must be a SurfaceView for this cast; the callback comes from getSurfaceCallback
     * so a subclass can supply a different one.
     */
    protected void initSurface() {
        surfaceHolder = ((SurfaceView) surfaceView).getHolder();
        surfaceHolder.addCallback(getSurfaceCallback());
    }

    protected SurfaceHolder.Callback getSurfaceCallback() {
        return this;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is given a null display so it stops drawing to a surface that is going away, and
     * the listener then receives onStop2.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
            DrmErrorHandler.attachDisplay(mediaPlayer, null);
        }
        if (playerListener != null) {
            playerListener.onStop2();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachPlayer();
    }

    /**
     * When not fullscreen, the controls are re-shown and the fullscreen button is made visible
     * only on tablets in landscape; the title is refreshed in every case.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!inFullscreen) {
            resetControls();
            if (WEUtils.isTablet(getActivity()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.setFullscreenVisible(true);
            } else {
                controller.setFullscreenVisible(false);
            }
        }
        if (scaleVideoToScreen) {
            fitVideoToScreen();
        }
        if (getActivity() instanceof RootActivity) {
            Content currentTrack = ((RootActivity) getActivity()).getPlayerService().getCurrentTrack();
            if (currentTrack != null) {
                controller.setTitleInfo(currentTrack);
            }
        }
    }

    /**
     * Scales the video to the largest size that fits on screen while keeping its aspect ratio,
     * using the smaller of the two ratios. A 640x480 video on a 1920x1080 screen gives ratios 3.0
     * and 2.25, so the surface becomes 1440x1080.
     */
    private void fitVideoToScreen() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        int screenWidth = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getHeight();
        float yRatio = (float) screenWidth / (float) videoWidth;
        float xRatio = (float) screenHeight / (float) videoHeight;
        float ratio = Math.min(yRatio, xRatio);
        int width = (int) (videoWidth * ratio);
        int height = (int) (videoHeight * ratio);
        params.width = width;
        params.height = height;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Nothing is resumed unless the RootActivity reports the player as visible; the same
     * tablet-landscape rule as onConfigurationChanged sets the fullscreen button.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((RootActivity) getActivity()).isPlayerVisible()) {
            resumePlayback();

            if (surfaceView != null) {
                surfaceView.setKeepScreenOn(true);
            }
            if (controller != null && WEUtils.isTablet(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.setFullscreenVisible(true);
            } else if (controller != null) {
                controller.setFullscreenVisible(false);
            }
        }
    }


    /**
     * GONE is used, so a hidden controller takes no layout space.
     */
    protected void setControllerVisible(boolean visible) {
        if (context != null) {
            if (controller != null) {
                if (visible) {
                    controller.setVisibility(View.VISIBLE);
                } else {
                    controller.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the duration, replaces the subtitle thread, starts the player, loads the subtitle for
     * the current entry, and shows the controller with its title.
     */
    protected void startVideoPlayback() {
        try {
            durationMillis = mediaPlayer.getDuration();
        } catch (Exception e) {
            Log.e("PlayerFragment", "start video playback - duration");
        }
        // A new processor thread is started on every playback start; the previous one is stopped.
        Thread previousThread = subtitleThread;
        subtitleProcessor = new SubtitleProcessor();
        subtitleThread = new Thread(subtitleProcessor);
        if (previousThread != null) {
            previousThread.interrupt();
        }
        subtitleThread.start();
        DrmErrorHandler.start(mediaPlayer);
        PlayerModel model = getPlayerService().resolveModel(currentIndex);
        // An entry whose subtitleIndex is -1 gets its selected video's default subtitle from the
        // service's model; an index above -1 loads the entry's chosen subtitle instead.
        if (model != null &&
                model.getSelectedVideo() != null &&
                model.getSelectedVideo().getSubtitle() != null &&
                playlist != null && !playlist.isEmpty() &&
                playlist.get(currentIndex) != null && playlist.get(currentIndex).getSubtitleIndex() == -1) {
            loadSubtitle(model.getSelectedVideo().getSubtitle());
        } else if (playlist != null && !playlist.isEmpty() && playlist.get(currentIndex) != null && playlist.get(currentIndex).getSubtitleIndex() > -1) {
            loadSubtitle(playlist.get(currentIndex).getSelectedSubtitle());
        }
        if (getActivity() instanceof RootActivity) {
            Content currentTrack = ((RootActivity) getActivity()).getPlayerService().getCurrentTrack();
            if (currentTrack != null) {
                controller.setTitleInfo(currentTrack);
            }
        }
        setControllerVisible(true);
        // With the config's show-next-button flag set, the controls stay shown from the start of
        // playback.
        if (generalConfig.isShowNextButton()) {
            controller.showControls();
        }
    }

    /**
     * Stores the given list itself, so onShuffleToggled later clears that same list before
     * replacing it; the first argument is not stored.
     */
    public void setPlaylist(PlayerModel model, List<PlayerModel> models) {
        playlist = models;
    }

    /**
     * Also clears the controller's reference, so neither uses the player again until attachPlayer
     * fetches one.
     */
    public void detachPlayer() {
        mediaPlayer = null;
        if (controller != null) {
            controller.setMediaPlayer(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Casts the host to RootActivity, so it must only be called while the fragment is attached to
     * one.
     */
    private VideoPlayerService getPlayerService() {
        return ((RootActivity) getActivity()).getPlayerService();
    }

    /**
     * The controller is told the new index and the playlist size, so playlist must be non-null
     * whenever a controller exists.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (controller != null) {
            controller.setVideoSize(currentIndex, playlist.size());
        }
    }

    /**
     * Asks the activity to lay the player out again for the current orientation.
     */
    @Override
    public void onFullscreenToggled(boolean enabled) {
        ((RootActivity) getActivity()).updatePlayerLayout(getResources().getConfiguration().orientation);
    }

    /**
     * The controller's onPrevious is forwarded to the listener as onRewind; the other controller
     * callbacks below forward under different names in the same way.
     */
    @Override
    public void onPrevious() {
        if (playerListener != null) {
            playerListener.onRewind();
        }
    }

    @Override
    public void onNext() {
        if (playerListener != null) {
            playerListener.onFinish();
        }
    }

    /**
     * The thumbnail is cleared and the preview rebuilt only when the playlist has more than one
     * entry; a null playlist or controller is caught and logged.
     */
    public void onStreamChanged() {
        try {
            if (playlist.size() > 1) {
                thumbnailImage.setImageDrawable(null);
                updateSeekPreview();
            }
            if (getActivity() instanceof RootActivity) {
                Content currentTrack = ((RootActivity) getActivity()).getPlayerService().getCurrentTrack();
                if (currentTrack != null) {
                    controller.setTitleInfo(currentTrack);
                }
            }
        } catch (Exception e) {
            Log.e("PlayerFragment", "change stream");
        }
    }

    @Override
    public void onRewind() {
        if (playerListener != null) {
            playerListener.onShuffle();
        }
    }

    @Override
    public void onSeekStarted() {
    }

    /**
     * Hides the seek preview along with the controls whenever a sprite config exists.
     */
    @Override
    public void onControlsHidden(boolean hidden) {
        if (spriteConfig != null) {
            aboveSeekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressUpdate(CustomSeekBar seekBar, long progress) {
        // Passes seeking as false, so the thumbnail stays hidden and only the time label is placed
        // above the seek bar.
        if (spriteConfig != null && spriteConfig.isAutoHide()) {
            positionSeekPreview(seekBar, progress, false, true);
        }
    }

    @Override
    public void onProgressDragged(CustomSeekBar seekBar, long progress) {
        // Passes seeking as true, so the sprite thumbnail may also be shown while the thumb is
        // dragged.
        positionSeekPreview(seekBar, progress, true, true);
    }

    @Override
    public void onControlsShown() {
        if (playerListener != null) {
            playerListener.onSkip();
        }
    }

    @Override
    public void onSeekCompleted(long position) {
        // In playlist mode the seek target is mapped to an entry with findIndexAt; -1 or the same
        // index leaves currentIndex as it is.
        if (generalConfig.isPlaylistMode()) {
            int index = findIndexAt(position);
            if (index != -1 && index != currentIndex) {
                currentIndex = index;
                if (controller != null) {
                    controller.setVideoSize(currentIndex, playlist.size());
                }
                try{
                    if (playerListener != null) {
                        // The listener receives the newly reached entry through onPlayerReleased;
                        // an ArrayIndexOutOfBoundsException from the lookup is ignored.
                        playerListener.onPlayerReleased(getCurrentModel());
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {

                }
            }
        }

        if (spriteConfig != null) {
            aboveSeekBarLayout.setVisibility(View.INVISIBLE);
        }

        // Every completed seek reports its position to the listener, in any mode.
        if (playerListener != null) {
            playerListener.onDurationChanged(position);
        }
    }

    @Override
    public void onShuffleToggled(boolean enabled) {
        // Shuffling keeps the current entry first and shuffles the rest of the config's order.
        // From config [A,B,C,D] with C at index 2, C is removed, [A,B,D] is shuffled, C goes back
        // to the front and the index becomes 0.
        if (enabled) {
            PlayerModel tmp = getCurrentModel();
            playlist.clear();
            playlist = null;
            playlist = new ArrayList(generalConfig.getPlaylist());
            playlist.remove(currentIndex);
            Collections.shuffle(playlist);
            playlist.add(0, tmp);
            currentIndex = 0;
            if (controller != null) {
                controller.setVideoSize(currentIndex, playlist.size());
            }
        } else {
            // Turning shuffle off restores the config's order and finds the current entry in it
            // with indexOf; an entry not found gives -1, which later list lookups reject.
            PlayerModel tmp = getCurrentModel();
            int i = generalConfig.getPlaylist().indexOf(tmp);
            playlist.clear();
            playlist = null;
            playlist = new ArrayList(generalConfig.getPlaylist());
            currentIndex = i;
            if (controller != null) {
                controller.setVideoSize(i, playlist.size());
            }
        }
        generalConfig.setHideOnTouch(enabled);
        if (playerListener != null) {
            playerListener.onShuffleChanged(enabled);
        }
    }

    @Override
    public void onLoopToggled(boolean enabled) {
        generalConfig.setKeepScreenOn(enabled);
        if (playerListener != null) {
            playerListener.onLoopChanged(enabled);
        }
    }

    @Override
    public void onAudioOnlyToggled(boolean enabled) {
        // The flag is kept in the config through setShowNextButton, the field that
        // setInFullscreen, startVideoPlayback and the background image callback read.
        generalConfig.setShowNextButton(enabled);
        if (playerListener != null) {
            playerListener.onAudioOnlyChanged(enabled);
        }
        // The current position is saved in the entry's duration field, which getCurrentPosition
        // falls back to when no player is available.
        playlist.get(currentIndex).setDuration(getCurrentPosition());

        if (enabled) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    public void onMiniPlayerClicked() {
        // Flips the fullscreen state used by onSurfaceClicked, forces the controller hidden and
        // notifies the listener through onRepeat.
        inFullscreen = !inFullscreen;
        if (controller != null) {
            controller.forceHide();
        }
        if (playerListener != null) {
            playerListener.onRepeat();
        }
    }

    @Override
    public void onMoreToggled(View view, boolean enabled) {
        if (playerListener != null) {
            playerListener.onViewToggled(view, enabled);
        }
    }

    @Override
    public void onPlaybackToggled(boolean enabled) {
        // When enabled is false, playbackStarted becomes true and attachPlayer will not call start
        // again; when enabled is true, a later attachPlayer may start the player.
        playbackStarted = !enabled;

        if (playerListener != null) {
            playerListener.onMuteChanged(enabled);
        }
    }

    @Override
    public void onPositionChanged(int ms) {
        if (playerListener != null) {
            playerListener.onBufferUpdate(ms);
        }

        // Auto switching needs all of these: the preference not disabling it, autoSwitchContent
        // set, playlist mode (the only mode whose entries lie on one timeline), a player, a
        // playlist, a listener and a RootActivity host.
        if (!AppPrefs.isAutoSwitchDisabled(context) && autoSwitchContent && generalConfig.isPlaylistMode() &&
                mediaPlayer != null && playlist != null && playerListener != null && getActivity() instanceof RootActivity) {
            // Finds the first segment containing the live position. With offsets 0 and 5001 and
            // lengths 5000 and 3000, position 6000 falls in [5001, 8001], so index 1 becomes
            // current and the activity is told.
            long currentPosition = mediaPlayer.getCurrentPosition();
            for (int i = 0; i < playlist.size(); i++) {
                if (currentPosition >= playlist.get(i).getCurrentPosition() && currentPosition <= playlist.get(i).getCurrentPosition() + playlist.get(i).getStartPosition()) {
                    if (i != currentIndex) {
                        PlayerModel model = playlist.get(i);
                        playerListener.onPlayerReleased(model);
                        onStreamChanged();
                        setCurrentIndex(i);
                        ((RootActivity) getActivity()).setPlaylistIndex(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == 0 && controller != null && generalConfig.isShowTitle()) {

        }
    }

    /**
     * Returns the live position when the player is usable, otherwise the position saved in the
     * current entry's duration field; it is 0 without a context, without a matching entry, or when
     * the player call throws.
     */
    private long getCurrentPosition() {
        long currentPosition = 0;
        if (context != null) {
            if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    Log.e("PlayerFragment", "get current position - start");
                }
            } else {
                if (playlist != null && playlist.size() > currentIndex && playlist.get(currentIndex) != null) {
                    currentPosition = playlist.get(currentIndex).getDuration();
                }
            }
        }

        return currentPosition;
    }

    /**
     * In fullscreen a tap goes to the listener as onNext; otherwise it hides shown controls or
     * shows hidden ones through showControlsTimed, and only while a usable player exists.
     */
    public void onSurfaceClicked() {
        try {
            if (playerListener != null && inFullscreen) {
                playerListener.onNext();
            }
            if (controller != null && !inFullscreen && mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                if (controller.isControlsShowing()) {
                    controller.hideControls();
                } else {
                    controller.showControlsTimed();
                }
            }
        } catch (Exception e) {
            Log.e("PlayerFragment", "surface click listener");
        }
    }

    /**
     * Shown controls are hidden first, so showControlsTimed always starts from the hidden state.
     */
    public void resetControls() {
        if (controller != null) {
            if (controller.isControlsShowing()) {
                controller.hideControls();
            }
            controller.showControlsTimed();
        }
    }

    public void showControls() {
        if (controller != null) {
            controller.showControls();
        }
    }

    public void hideControls() {
        if (controller != null) {
            controller.hideControls();
        }
    }

    public void toggleControlMode() {
        if (controller != null) {
            controller.forceHide();
        }
    }

    /**
     * Returns false when no controller exists; otherwise it returns the controller's isFullscreen
     * result.
     */
    public boolean isControllerShown() {
        if (controller == null) {
            return false;
        }
        return controller.isFullscreen();
    }

    public void hideRetryLayout() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * The repeat button starts at zero scale and grows to full size over 600 ms each time the
     * layout is shown; the first content's image is loaded into the retry image only when that URL
     * is non-empty.
     */
    public void showRetryLayout(boolean showClose) {
        repeatButton.setScaleX(0);
        repeatButton.setScaleY(0);
        retryLayout.setVisibility(View.VISIBLE);
        if (showClose) {
            closeButton.setVisibility(View.GONE);
        }
        retryLayout.bringToFront();
        if (!firstContentImageUrl.isEmpty()) {
            Glide
                    .with(context)
                    .load(firstContentImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(retryImage);
        }
        repeatButton.animate()
                .setDuration(600)
                .scaleX(1)
                .scaleY(1);
    }

    /**
     * No range check: an index outside the list, including -1, makes List.get throw.
     */
    private PlayerModel getCurrentModel() {
        return playlist.get(currentIndex);
    }

    /**
     * Returns the entry whose start is nearest to the position among those whose segment, widened
     * by 10 s on each side, contains it, or -1 if none does. With segments [0,5000] and
     * [5001,8001], a seek to 5500 matches both; distances 5500 and 499 pick index 1.
     */
    private int findIndexAt(long position) {
        long tmpDiff = -1;
        int index = -1;
        for (int i = 0; i < playlist.size(); i++) {
            // accept positions up to 10 seconds outside a segment.
            if (position >= playlist.get(i).getCurrentPosition() - 10000 && position <= playlist.get(i).getCurrentPosition() + playlist.get(i).getStartPosition() + 10000) {
                // check to see if the seek position is in two segments.
                if (index == -1 || tmpDiff == -1) {    //the -1 value is used to identify a freshly reset value.
                    tmpDiff = Math.abs(playlist.get(i).getCurrentPosition() - position);
                    index = i;
                } else {
                    // The strict comparison keeps the earlier entry when two starts are equally
                    // close.
                    if (Math.abs(playlist.get(i).getCurrentPosition() - position) < tmpDiff) {  //if a previous position exists, then choose the closest of the two.
                        tmpDiff = Math.abs(playlist.get(i).getCurrentPosition() - position);
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * NO_SUBTITLE is not queued: it interrupts the processor, whose handler clears the text and
     * ends any wait in progress. Other subtitles are added, and add throws when the queue is full.
     */
    public void queueSubtitle(Subtitle subtitle) {
        if (!subtitlesDisabled) {
            if (subtitle == Subtitle.NO_SUBTITLE) {
                if (subtitleThread != null) {
                    subtitleThread.interrupt();
                }
            } else {
                subtitleQueue.add(subtitle);
            }
        }
    }

    /**
     * Uses the subtitle's ready-made SpannableStringBuilder when present, otherwise builds styled
     * text from its fragments; both paths remove the first alignment tag and make the view
     * visible.
     */
    private void showSubtitle(Subtitle subtitle) {
        SpannableStringBuilder spannableText = subtitle.getSpannableStringBuilder();

        if (spannableText != null) {
            String cleanedTextOnly = "";
            if (spannableText.length() > 0) {
                // Converting to a String drops every span of the ready-made text, so only the
                // plain characters are shown.
                cleanedTextOnly = spannableText.toString();

                // clear up any alignment tags
                Matcher matcher = ALIGNMENT_TAG_PATTERN.matcher(cleanedTextOnly.trim());
                if (matcher.find()) {
                    cleanedTextOnly = matcher.replaceFirst("");
                }
            }
            subtitleText.setText(cleanedTextOnly);
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            SpannableStringBuilder textStyle = new SpannableStringBuilder();
            String fullText = subtitle.getFullText();
            if (fullText != null) {
                textStyle.append(fullText);
            }
            // Each fragment covers the next run of characters, so the full text must equal the
            // fragments joined in order. Fragments "Hi " in bold and "there" in italic give bold
            // on [0,3) and italic on [3,8).
            int startChar = 0;

            for (TextFragment text : subtitle.getTextFragments()) {
                // 1/ PROCESS TEXT STYLE (weight, italic...)
                int endChar = startChar + text.getText().length();
                Style style = text.getStyle();
                if (style != null) {
                    // Missing style fields count as not italic and not bold.
                    boolean isItalic = style.mFontStyle != null ? (style.mFontStyle == Style.FontStyle.ITALIC ? true : false) : false;
                    boolean isBold = style.mFontWeight != null ? (style.mFontWeight == Style.FontWeight.BOLD ? true : false) : false;
                    if (isItalic || isBold) {
                        // Bold and italic together map to BOLD_ITALIC; one of them alone maps to
                        // BOLD or ITALIC.
                        StyleSpan styleSpan = new StyleSpan(isBold ? (isItalic == true ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (isItalic == true ? Typeface.ITALIC : Typeface.NORMAL));
                        textStyle.setSpan(styleSpan, startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    }

                    if (style.mTextDecoration != null && !style.mTextDecoration.isEmpty()) {
                        for (Style.TextDecoration decoration : style.mTextDecoration) {
                            switch (decoration) {
                                case LINE_THROUGH:
                                    textStyle.setSpan(new StrikethroughSpan(), startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    break;
                                case OVERLINE:
                                // OVERLINE shares the UNDERLINE case, so it is drawn as an
                                // underline.
                                case UNDERLINE:
                                    textStyle.setSpan(new UnderlineSpan(), startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    break;
                            }
                        }
                    }

                    if (style.mFontSize != null) {
                        // Only pixel sizes are applied: "18px" becomes 18 and, with the second
                        // argument true, is treated as dip. Other units are ignored, and "18.5px"
                        // fails to parse and is only logged.
                        if (style.mFontSize.endsWith("px")) {
                            try {
                                int fontSize = Integer.parseInt(style.mFontSize.substring(0, style.mFontSize.length() - 2));
                                AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(fontSize, true);
                                textStyle.setSpan(absoluteSize, startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            } catch (NumberFormatException nfe) {
                                Log.e("PlayerFragment", "Error converting pixel fontSize to integer: " + style.mFontSize);
                            }
                        }
                    }

                    if (style.mFontFamily != null) {
                    }

                    if (style.mColor != null) {
                        // parseColorString gives 0, fully transparent, for a color string that
                        // Color.parseColor rejects.
                        int color = parseColorString(style.mColor);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        textStyle.setSpan(colorSpan, startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    if (style.mBackgroundColor != null) {
                        int color = parseColorString(style.mBackgroundColor);
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
                        textStyle.setSpan(backgroundColorSpan, startChar, endChar, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                startChar = endChar;
            }

            if (textStyle.length() > 0) {
                // clear up any alignment tags
                Matcher matcher = ALIGNMENT_TAG_PATTERN.matcher(textStyle);
                if (matcher.find()) {
                    textStyle.delete(matcher.start(), matcher.end());
                }
            }

            subtitleText.setText(textStyle);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the thumbnail to a third of the screen width in portrait, or height in landscape,
     * keeping the sprite's aspect ratio. Width 1080 with a 160x90 sprite gives 360x202 and scales
     * 2.25 and about 2.24. Without a sprite, the label gets a fifth of that side.
     */
    protected void updateSeekPreview() {
        if (spriteConfig != null) {
            int newHeight = 0;
            if (spriteConfig.isLoaded() && getCurrentSprite() != null) {
                if (WEUtils.isLandscape(context)) {
                    newHeight = WEUtils.getScreenHeight(context) / 3;
                } else {
                    newHeight = WEUtils.getScreenWidth(context) / 3;
                }
                float aspectRatio = (float) getCurrentSprite().getWidth() / (float) getCurrentSprite().getHeight();
                thumbnailImage.getLayoutParams().width = newHeight;
                thumbnailImage.getLayoutParams().height = (int) ((float) newHeight / aspectRatio);

                spriteScaleX = (float) thumbnailImage.getLayoutParams().width / (float) getCurrentSprite().getWidth();
                spriteScaleY = (float) thumbnailImage.getLayoutParams().height / (float) getCurrentSprite().getHeight();

                // The sprite bitmap is requested at full screen size and cached on disk in both
                // source and result forms; the callback checks the context and view again because
                // it runs later.
                Glide.with(context).load(getCurrentSprite().getUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>(WEUtils.getScreenWidth(context), WEUtils.getScreenHeight(context)) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        if (context != null && thumbnailImage != null) {
                            thumbnailImage.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                thumbnailImage.setVisibility(View.GONE);
            }

            if (newHeight == 0) {
                if (WEUtils.isLandscape(context)) {
                    newHeight = WEUtils.getScreenHeight(context) / 5;
                } else {
                    newHeight = WEUtils.getScreenWidth(context) / 5;
                }
            }
            seekPositionText.getLayoutParams().width = newHeight;
            seekPositionText.setBackgroundColor(context.getResources().getColor(R.color.wePlayerTransparent));
            seekPositionText.setTextColor(spriteConfig.getTextColor());
        }
    }

    /**
     * Sprites are keyed by model id; in playlist mode the config's single model id is used, so the
     * same sprite serves every entry.
     */
    private PlayerModelSprite getCurrentSprite() {
        if (spriteConfig == null) {
            return null;
        }
        if (generalConfig.isPlaylistMode()) {
            return (PlayerModelSprite) spriteConfig.getSprites().get(generalConfig.getModel().getId());
        }

        return (PlayerModelSprite) spriteConfig.getSprites().get(getCurrentModel().getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Track changes are ignored unless a usable player exists; each radio button's tag holds
        // the track model it stands for.
        if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
            AppCompatRadioButton rb = (AppCompatRadioButton) group.findViewById(checkedId);
            if (group.getId() == audioTrackGroup.getId()) {
                PlayerModelVideo newAudioTrack = (PlayerModelVideo) rb.getTag(); // get selected audio track
                // An audio change stores the current position in the entry first, then switches
                // the selected video, hides the panel and refreshes the stream state.
                if (newAudioTrack.getId() != playlist.get(currentIndex).getSelectedVideo().getId()) {
                    playlist.get(currentIndex).setDuration(getCurrentPosition()); // store current position
                    playlist.get(currentIndex).setVideoIndex(newAudioTrack.getId());
                    audioSubtitlePanel.setVisibility(View.GONE);
                    onStreamChanged();
                }
            } else if (group.getId() == subtitleTrackGroup.getId()) {
                if (group.getCheckedRadioButtonId() != lastCheckedSubtitleId) {
                    // With a base of 200, button id 199 is the "no subtitle" entry: it loads the
                    // video's default subtitle when that has a name and a URL, otherwise turns
                    // subtitles off in the player.
                    if (group.getCheckedRadioButtonId() - subtitleRadioIdBase == -1) {
                        PlayerModelSubtitle subtitleModel = playlist.get(currentIndex).getSelectedVideo().getSubtitle();
                        if (subtitleModel != null && subtitleModel.getName() != null && !subtitleModel.getName().isEmpty() && subtitleModel.getUrl() != null && !subtitleModel.getUrl().isEmpty()) {
                            loadSubtitle(subtitleModel);
                        } else {
                            mediaPlayer.selectSubtitleTrack(DRMContent.NO_SUBTITLE_TRACK);
                        }
                        playlist.get(currentIndex).setSubtitleIndex(-1);
                    } else {
                        PlayerModelSubtitle newSubtitleTrack = (PlayerModelSubtitle) rb.getTag();   // get selected subtitle track
                        playlist.get(currentIndex).setSubtitleIndex(newSubtitleTrack.getId());
                        loadSubtitle(newSubtitleTrack);
                    }
                    // Recorded only after a change is handled, so a second event for the same
                    // button is skipped; the listener then receives the updated entry through
                    // onPlayerPrepared.
                    lastCheckedSubtitleId = group.getCheckedRadioButtonId();
                    if (playerListener != null) {
                        playerListener.onPlayerPrepared(playlist.get(currentIndex));
                    }
                }
            }
        }
    }

    /**
     * The button count is the number of videos when there is more than one, else the number of
     * subtitles, else 0: one video and three subtitles give 3, two videos and five subtitles give
     * 2.
     */
    private void updateSubtitleCount(int mid, int sid) {
        int count = 0;
        if(getCurrentModel().getVideos().size() > 1 ) {
            count = getCurrentModel().getVideos().size();
        } else if (getCurrentModel().getSubtitles().size() > 0 ) {
            count = getCurrentModel().getSubtitles().size();
        }
        if (controller != null) {
            controller.updateSubtitleButton(audioSubtitlePanel, count);
        }
    }

    private void positionSeekPreview(CustomSeekBar seekBar, long seekMillis, boolean seeking, boolean update) {
        if (spriteConfig != null) {
            int thumbnailImageWidth = 0;
            // The sprite thumbnail is shown only while dragging, on a tablet or in landscape, and
            // with a loaded sprite; in every other case it is made invisible.
            if (seeking && (WEUtils.isTablet(getActivity()) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && spriteConfig.isLoaded() && getCurrentSprite() != null) {
                thumbnailImage.setVisibility(View.VISIBLE);
                aboveSeekBarLayout.setVisibility(View.VISIBLE);
                thumbnailImageWidth = thumbnailImage.getWidth();
                // Sprite positions are keyed by whole seconds, so 65400 ms looks up key 65.
                int currentTimeSeconds = (int) (seekMillis / 1000);
                Matrix m = new Matrix();
                m.set(thumbnailImage.getMatrix());
                if (getCurrentSprite().getPositionsByIndex().get(currentTimeSeconds) != null) {
                    aboveSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                // This check runs after the by-index check, so when both maps have the key the
                // layout ends up visible.
                if (getCurrentSprite().getPositionsById().get(currentTimeSeconds) != null) {
                    aboveSeekBarLayout.setVisibility(View.VISIBLE);
                    // Translating by the negative frame offset puts that frame's corner at the
                    // view origin, and postScale then scales it to the view. A frame at (320, 90)
                    // with scale 2.25 moves the image by -720 and -202.5.
                    m.setTranslate(-((PlayerModelSpritePosition) getCurrentSprite().getPositionsById().get(currentTimeSeconds)).getX(), -((PlayerModelSpritePosition) getCurrentSprite().getPositionsById().get(currentTimeSeconds)).getY());
                    m.postScale(spriteScaleX, spriteScaleY);
                    thumbnailImage.setImageMatrix(m);
                }
            } else {
                thumbnailImage.setVisibility(View.INVISIBLE);
            }
            if (update) {
                // Without a visible thumbnail, the label takes a fifth of the screen width in
                // portrait, or height in landscape.
                if (thumbnailImageWidth == 0) {
                    if (WEUtils.isLandscape(context)) {
                        thumbnailImageWidth = WEUtils.getScreenHeight(context) / 5;
                    } else {
                        thumbnailImageWidth = WEUtils.getScreenWidth(context) / 5;
                    }
                }
                seekPositionText.getLayoutParams().width = thumbnailImageWidth;
                seekPositionText.setVisibility(View.VISIBLE);
                aboveSeekBarLayout.setVisibility(View.VISIBLE);
                if (controller != null) {
                    seekPositionText.setText(controller.formatTime(seekMillis));
                }
            } else {
                seekPositionText.setVisibility(View.GONE);
            }

            // position seekPositionText
            int[] seekBarCoordinates = new int[2];
            seekBar.getLocationOnScreen(seekBarCoordinates);
            int offset = 0;
            if (!generalConfig.isShowTitle()) {
                offset = WEUtils.getStatusBarHeight(context);
            }

            // Centers the label over the seek bar thumb and lifts it by its own height, 5 dp and,
            // when no title is shown, the status bar height. A seek bar at y 1800, label 60 px
            // high and 5 dp at density 3 give y 1725.
            int posX = seekBarCoordinates[0] + seekBar.getThumbPosCenterX() - seekPositionText.getWidth() / 2;
            int posY = seekBarCoordinates[1] - seekPositionText.getHeight() - offset - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

            // With a loaded sprite the layout moves up by the thumbnail's height as well; before
            // the first layout pass the label's width and height are 0 and are left out.
            if (spriteConfig.isLoaded() && getCurrentSprite() != null) {
                posY = posY - thumbnailImage.getHeight();
            }

            RelativeLayout.LayoutParams aboveSeekBarLayoutParams = (RelativeLayout.LayoutParams) aboveSeekBarLayout.getLayoutParams();
            aboveSeekBarLayoutParams.leftMargin = posX;
            aboveSeekBarLayoutParams.topMargin = posY;
            aboveSeekBarLayout.requestLayout();
        }
    }

    /**
     * "rgba(r,g,b,a)" takes four integer parts with alpha last, so "rgba(255,0,0,128)" becomes
     * half-transparent red. A fractional alpha such as 0.5, or fewer than four parts, throws here.
     * Other strings go to Color.parseColor, and a failure leaves 0.
     */
    public static int parseColorString(String colorString) {
        int color = 0;
        if (colorString.startsWith("rgba(")) {
            colorString = colorString.substring(5, colorString.length()).replace(")", "");
            String[] colorSections = colorString.split(",");
            color = Color.argb(Integer.parseInt(colorSections[3].trim()), Integer.parseInt(colorSections[0].trim()), Integer.parseInt(colorSections[1].trim()), Integer.parseInt(colorSections[2].trim()));
        } else {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                if ("transparent".equals(0)) {

                }
            }
        }
        return color;
    }

    /**
     * Clears the measured size and the scale-to-screen flag so the next video starts unsized.
     */
    protected void resetVideoState() {
        videoWidth = 0;
        videoHeight = 0;
        videoReady = false;
        scaleVideoToScreen = false;
    }

    /**
     * Starting needs a context and a usable player; the listener receives onReplay only after
     * startVideoPlayback has run.
     */
    protected void startPlayback() {
        if (context != null) {
            resetVideoState();
            if (mediaPlayer != null && !mediaPlayer.isPlayerUnavailable()) {
                startVideoPlayback();
                if (playerListener != null) {
                    playerListener.onReplay();
                }
            }
        }
    }

    private void loadSubtitle(final PlayerModelSubtitle subtitle) {
        // With the config's loop flag set a subtitle needs a local path, otherwise a URL; without
        // the one required, nothing is loaded and the current subtitle is kept.
        if (
                !generalConfig.isLoop() &&
                        (
                                subtitle == null ||
                                        (subtitle.getUrl() == null ||
                                                subtitle.getUrl().isEmpty())
                        )
                ||
                generalConfig.isLoop() &&
                        (
                                subtitle == null ||
                                        (subtitle.getPath() == null ||
                                                subtitle.getPath().isEmpty())
                        )
                ) {
            return;
        }
        // A track already in the cache is selected directly and no file is read or fetched.
        if (subtitleTrackCache != null && subtitleTrackCache.get(subtitle.getId()) != null) {
            mediaPlayer.selectSubtitleTrack(subtitleTrackCache.get(subtitle.getId()));
        } else {
            if (generalConfig.isLoop()) {
                // The local file is opened and closed again; an IOException, such as a missing
                // file, is only printed.
                File file = new File(subtitle.getPath());
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The request runs asynchronously, so both callbacks below run on OkHttp's thread,
                // not the UI thread, with 30-second connect and read timeouts.
                final OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(30, TimeUnit.SECONDS);
                client.setReadTimeout(30, TimeUnit.SECONDS);
                Request request = new Request.Builder().url(subtitle.getUrl()).build();
                client.newCall(request).enqueue(new Callback() {
                    private int retryCount = 0;

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // After a failure, the same request is sent again, up to three times.
                        retryCount++;
                        // The same callback object is reused for each retry, so the count
                        // accumulates: failures 1 to 3 resend, the 4th resets the count and stops,
                        // for at most four attempts.
                        if (retryCount > 3) {
                            retryCount = 0;
                        } else {
                            client.newCall(request).enqueue(this);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        retryCount = 0;
                        if (response.isSuccessful()) {

                            String fileName = "";
                            // The cache file is named by content id, subtitle name and ".srt";
                            // playlist mode uses the config's model id, otherwise the config's
                            // playlist entry at currentIndex.
                            if (generalConfig.isPlaylistMode()) {
                                fileName = generalConfig.getModel().getId() + "_" + subtitle.getName() + ".srt";
                            } else {
                                fileName = ((PlayerModel) generalConfig.getPlaylist().get(currentIndex)).getId() + "_" + subtitle.getName() + ".srt";
                            }

                            File file = new File(context.getCacheDir(), fileName);
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    // The whole body is read into memory and written to the cache
                                    // directory, and the file's path is then stored on the
                                    // subtitle; onDestroy deletes these files with the rest of the
                                    // cache.
                                    fileOutputStream.write(response.body().bytes());
                                    response.body().close();
                                } finally {
                                    fileOutputStream.close();
                                }
                                FileInputStream fis = new FileInputStream(file);
                                BufferedInputStream bis = new BufferedInputStream(fis);
                                bis.close();
                                subtitle.setPath(file.getPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.body().close();
                        }
                    }
                });
            }
        }
    }

    public class SubtitleProcessor implements Runnable {

        @Override
        public void run() {
            Subtitle sub;
            while (true) {
                try {
                    // The one-second timeout lets the loop wake even when nothing is queued; a
                    // null result just loops again.
                    sub = subtitleQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (sub == null) {
                        continue;
                    }
                    if (sub == Subtitle.NO_SUBTITLE) {
                        showOnUiThread(null);
                        continue;
                    }
                    // Subtitles taken while the player is missing or not playing are discarded,
                    // not put back.
                    if (mediaPlayer == null || mediaPlayer.isPlayerUnavailable() || !DrmErrorHandler.isPlaying(mediaPlayer)) {
                        continue;
                    }
                    // now is -1 when the player became unavailable after the check above.
                    long now = mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() ? mediaPlayer.getCurrentPosition() : -1;
                    Interval timing = sub.getInterval();
                    // A subtitle for which before(0) holds is shown at once and not cleared here;
                    // it stays until a later subtitle, a clear or an interrupt replaces it. Any
                    // subtitle meeting neither condition is dropped unshown.
                    if (timing.before(0)) {
                        showOnUiThread(sub);
                    } else if (timing.contains(now)) {
                        showOnUiThread(sub);
                        // Polls the position every 300 ms while it stays inside the interval; no
                        // new entries are taken from the queue meanwhile, and an interrupt ends
                        // the wait through the catch below.
                        while (timing.contains(now)) {
                            Thread.sleep(300);
                            now = mediaPlayer != null && !mediaPlayer.isPlayerUnavailable() ? mediaPlayer.getCurrentPosition() : -1;
                        }
                        showOnUiThread(null);
                    }
                } catch (InterruptedException ex) {
                    // processingSubtitles decides what an interrupt means. While it is true, the
                    // interrupt only clears the current text and the loop goes on. Once onDestroy
                    // has set it to false, or a newer thread has replaced this one, the thread returns.
                    if (processingSubtitles && Thread.currentThread() == subtitleThread) {
                        // Clears any interrupt status still set, so the next poll waits normally
                        // instead of throwing at once.
                        Thread.interrupted();
                        showOnUiThread(null);

                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // Any other failure is logged and the loop continues with the next queued
                    // subtitle.
                    Log.e("PlayerFragment", "Error while processing subtitle: " + e.getMessage(), e);
                }
            }
        }

        /**
         * Views may only be changed on the UI thread, so work is posted through the host activity;
         * null clears the text and hides the view, and nothing is posted without a context.
         */
        private void showOnUiThread(final Subtitle subtitle) {
            if (context != null) {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (subtitle == null) {
                            if (subtitleText != null) {
                                subtitleText.setText("");
                                subtitleText.setVisibility(View.GONE);
                            }
                        } else {
                            showSubtitle(subtitle);
                        }
                    }
                });
            }
        }
    }
}
