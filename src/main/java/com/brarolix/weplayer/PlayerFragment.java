/*
 * Abstract base fragment for a video player screen: it inflates the player layout, builds the
 * media controller, styles subtitles, and fills the audio and subtitle selection panel, the
 * next-content overlay and the seek preview that floats above the seek bar. Subclasses supply the
 * playback itself through the abstract methods (position, duration, playing state, model refresh),
 * while callbacks from MediaControllerView arrive here and are either handled locally or forwarded
 * to the host activity's PlayerEventListener. A runnable posted on the shared handler runs once a
 * second between onResume and onPause and drives the next-content overlay. In playlist mode it
 * also tracks which model the playback position falls in. That mode treats the models as
 * consecutive segments on one timeline, whose offsets onCreate writes into each model's current
 * position and which findModelIndex later searches.
 */
package com.brarolix.weplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

/**
 * Player Fragment
 * Base class to support Aspect Ratio
 */

public abstract class PlayerFragment extends Fragment implements View.OnClickListener, View.OnSystemUiVisibilityChangeListener, RadioGroup.OnCheckedChangeListener, MediaControllerView.ControllerListener, WePlayer {


    /**
     * Shows one frame of the sprite sheet at a time: updateSeekPreview moves the bitmap with an
     * image matrix instead of cropping it.
     */
    protected ImageView spriteImage;
    private View rootView;
    private LinearLayout nextContentLayout;
    private TextView nextInText;
    private TextView similarText;
    protected RadioGroup subtitleRadioGroup;
    protected RadioGroup audioRadioGroup;
    protected ProgressBar progressBar;
    private RelativeLayout audioRelativeLayout;
    private RelativeLayout subtitleRelativeLayout;
    private ImageView cancelAudioButton;

    /**
     * Set for subclasses; nothing in this class reads these two flags.
     */
    protected boolean isReady = false;
    protected boolean isEnded = false;
    /**
     * Audio radio buttons get ids 100, 101, ... in map iteration order; subtitle buttons get 200,
     * 201, ..., and their OFF button gets 199, so the two ranges stay apart as long as there are
     * fewer than 99 audio entries.
     */
    protected int audioIdBase = 100;
    protected int subtitleIdBase = 200;
    /**
     * Ratio between the preview view size and one sprite frame, computed in initAboveSeekBar and
     * applied after the translation in updateSeekPreview; 1 means no scaling.
     */
    private float spriteScaleX = 1f;
    private float spriteScaleY = 1f;

    protected PlayerResourcesConfig resourcesConfig;
    private PlayerNextContentConfig nextContentConfig;
    private PlayerAboveSeekBarConfig aboveSeekBarConfig;
    protected PlayerGeneralConfig generalConfig;

    /**
     * Working copy of the config playlist; shuffle reorders this list only, while
     * generalConfig.getPlaylist() keeps the original order that unshuffling restores.
     */
    protected List<PlayerModel> playerModels;

    /**
     * Index into playerModels, not into the config playlist; after a shuffle the two differ.
     */
    protected int currentIndex = 0;

    protected FrameLayout videoContainer;
    protected View audioSubtitlePanel;
    protected View shutterView;
    protected PlayerEventListener playerInterface;
    /**
     * Created on the thread that builds the fragment, so updateRunnable runs on that thread's
     * looper, which is where the views it touches live.
     */
    protected final Handler handler = new Handler();
    private ImageView playImage;
    private TextView seekPosText;
    private LinearLayout aboveSeekBarLayout;
    protected SubtitleLayout subtitleLayout;
    protected MediaControllerView controls;
    private ImageView thumbImage;
    private AspectRatioFrameLayout aspectRatioLayout;

    /**
     * Each run posts itself again one second later: the first branch reposts when next-content is
     * configured, and the playlist branch reposts only when it is not, so exactly one repost
     * happens when either feature is on, and the loop stops when neither is.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {

            if (nextContentConfig != null) {
                updateNextContent(getCurrentPosition());
                // The countdown only ticks while the overlay is showing, autoplay is set and
                // playback is running, so a paused player keeps its last number.
                if (nextContentLayout.getVisibility() == View.VISIBLE && nextContentConfig.autoPlay && isPlaying()) {
                    updateNextCountdown(getTimeLeftInMs());
                }
                handler.postDelayed(this, 1000);
            }

            if (generalConfig.isPlaylistMode()) {
                // The position is on the combined playlist timeline; see onCreate for how each
                // model's offset is set.
                int newIndex = findModelIndex(getCurrentPosition());
                if (newIndex != currentIndex) {
                    currentIndex = newIndex;
                    if (controls != null) controls.setPlaylistPosition(currentIndex, playerModels.size());
                    playerInterface.onModelChanged(getCurrentModel());
                }
                if (nextContentConfig == null) handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Reads the four config objects from the arguments; onCreateView dereferences generalConfig
     * and resourcesConfig without checks, so the arguments must be present and carry both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole activity window; the flag is not cleared anywhere in
        // this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (this.getArguments() != null) {
            generalConfig = this.getArguments().getParcelable("PARAM_GENERAL_CONFIG");
            resourcesConfig = this.getArguments().getParcelable("PARAM_RESOURCES_CONFIG");
            nextContentConfig = this.getArguments().getParcelable("PARAM_NEXT_CONTENT_CONFIG");
            aboveSeekBarConfig = this.getArguments().getParcelable("PARAM_SPRITE_CONFIG");
            playerModels = new ArrayList<>(generalConfig.getPlaylist());

            for (PlayerModel playerModel : playerModels) {
                Log.d("PlayerFragment", "onCreate-playerModel.getStreamUniqueId(): " + playerModel.getId());
            }

            // Lays the models end to end, treating each model's start position as its length and
            // leaving a 1 ms gap: with lengths 5000 and 3000, the first model starts at 0 (ends
            // 5000), the second at 5001 (ends 8001), and a third would start at 8002.
            if (generalConfig.isPlaylistMode()) {
                int seekPosMs = 0;
                for (PlayerModel playerModel : playerModels) {
                    playerModel.setCurrentPosition(seekPosMs);
                    long endPosMs = playerModel.getCurrentPosition() + playerModel.getStartPosition();
                    Log.d("PlayerFragment", "onCreate-seekPosMs: " + seekPosMs + ", endPosMs: " + endPosMs);
                    seekPosMs+=(playerModel.getStartPosition()) + 1;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // Every lookup below relies on ids from DrmResources, so the inflated layout must contain
        // all of these views or the casts and calls will throw.
        rootView = layoutInflater.inflate(DrmResources.Layout.player_fragment, viewGroup, false);

        aspectRatioLayout = (AspectRatioFrameLayout) rootView.findViewById(DrmResources.Id.aspectRatioFrameLayout);
        shutterView = rootView.findViewById(DrmResources.Id.shutterView);
        // The shutter starts fully opaque in the background colour; updateNextContent does nothing
        // until a subclass drops its alpha to 0.
        shutterView.setAlpha(1);
        shutterView.setBackgroundColor(resourcesConfig.getBackgroundColor());

        rootView.setBackgroundColor(resourcesConfig.getBackgroundColor());

        videoContainer = (FrameLayout) rootView.findViewById(DrmResources.Id.frameVideoContainer);
        progressBar = (ProgressBar) rootView.findViewById(DrmResources.Id.progress);
        progressBar.setVisibility(View.INVISIBLE);

        // controls stays null when the seek bar is hidden, which is why every later use of it is
        // null-checked.
        if (generalConfig.isShowSeekBar()) {
            controls = new MediaControllerView(getActivity(), generalConfig, resourcesConfig, this);
            controls.attachTo((RelativeLayout) rootView.findViewById(DrmResources.Id.root), generalConfig.isShowSeekBar());
        }
        
        // Registers on the whole window's decor view, so system bar changes anywhere in the
        // activity reach onSystemUiVisibilityChange.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        subtitleLayout = (SubtitleLayout) rootView.findViewById(DrmResources.Id.subtitlesLayout);
        audioSubtitlePanel = rootView.findViewById(DrmResources.Id.audioAndSubtitle);
        audioSubtitlePanel.setVisibility(View.INVISIBLE);
        audioRelativeLayout = (RelativeLayout) rootView.findViewById(DrmResources.Id.relativeAudio);
        audioRadioGroup = (RadioGroup) rootView.findViewById(DrmResources.Id.radioGroupAudio);
        subtitleRelativeLayout = (RelativeLayout) rootView.findViewById(DrmResources.Id.relativeSubtitle);
        subtitleRadioGroup = (RadioGroup) rootView.findViewById(DrmResources.Id.radioGroupSubtitle);
        cancelAudioButton = (ImageView) rootView.findViewById(DrmResources.Id.btnCancelAudioAndSubtitle);
        cancelAudioButton.setOnClickListener(this);

        // Fill texts and images (if any)
        if (resourcesConfig.getLabelResource() != 0) {
            cancelAudioButton.setImageResource(resourcesConfig.getCancelIconResource());
            TextView audioText = (TextView) rootView.findViewById(DrmResources.Id.txtAudioTitle);
            audioText.setText(resourcesConfig.getAudioTitle());
            TextView subtitleText = (TextView) rootView.findViewById(DrmResources.Id.txtSubtitleTitle);
            subtitleText.setText(resourcesConfig.getSubtitleTitle());
        }

        CaptionStyleCompat captionStyle;
        float fontScale;
        // CaptioningManager needs API 19, so older devices fall back to the default style at
        // normal size.
        if (Util.SDK_INT >= 19) {
            captionStyle = getCaptionStyle();
            fontScale = getCaptionFontScale();
        }
        else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            fontScale = 1;
        }
        subtitleLayout.setStyle(captionStyle);
        // The base fraction is scaled by the user's caption font scale: a scale of 1.5 gives 1.5 ×
        // 0.0533 ≈ 0.08.
        subtitleLayout.setFractionalTextSize(fontScale * 0.0533f);

        nextContentLayout = (LinearLayout) rootView.findViewById(DrmResources.Id.nextContent);
        thumbImage = (ImageView) rootView.findViewById(DrmResources.Id.imgThumb);
        playImage = (ImageView) rootView.findViewById(DrmResources.Id.imgPlay);
        nextInText = (TextView) rootView.findViewById(DrmResources.Id.txtNextIn);
        similarText = (TextView) rootView.findViewById(DrmResources.Id.txtSimilar);

        nextContentLayout.setVisibility(View.INVISIBLE);

        // Without a next-content config the overlay stays invisible for good, because
        // updateNextContent is only called when the config exists.
        if (nextContentConfig != null) {
            if (nextContentConfig.autoPlay) {
                nextInText.setVisibility(View.VISIBLE);
            }
            else {
                nextInText.setVisibility(View.INVISIBLE);
            }

            if (nextContentConfig.enabled) {
                similarText.setVisibility(View.VISIBLE);
            }
            else {
                similarText.setVisibility(View.INVISIBLE);
            }

            // The config's count field is used as the drawable resource for the play image and its
            // title as the thumbnail URL loaded by Glide.
            playImage.setImageResource(nextContentConfig.count);
            playImage.setOnClickListener(this);
            thumbImage.setOnClickListener(this);

            Glide.with(getActivity())
                    .load(nextContentConfig.title)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(thumbImage);
        }

        aboveSeekBarLayout = (LinearLayout) rootView.findViewById(DrmResources.Id.linearAboveSeekBar);
        aboveSeekBarLayout.setVisibility(View.INVISIBLE);

        spriteImage = (ImageView) rootView.findViewById(DrmResources.Id.img);
        seekPosText = (TextView) rootView.findViewById(DrmResources.Id.txtSeekPos);

        // Must run after spriteImage and seekPosText are found, because it resizes and styles
        // both.
        initAboveSeekBar();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the once-a-second loop so it does not touch views or the player while paused;
        // onResume restarts it.
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted rather than run directly, so the first tick happens after resume finishes.
        handler.post(updateRunnable);

        // The root view must hold focus to receive key events, so this is redone each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only BACK on key-up with the track panel open is consumed, closing the panel;
                // returning false otherwise lets the activity handle back as usual.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        if (audioSubtitlePanel.getVisibility() == View.VISIBLE) {
                            audioSubtitlePanel.setVisibility(View.INVISIBLE);
                            return true;
                        }
                    }
                }

                return false;
            }
        } );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the sprite bitmap reference held by the view.
        if (spriteImage != null){
            spriteImage.setImageDrawable(null);
        }
        // Deletes the subtitle files of the current model only, one File per map entry; any
        // exception, including a null path, is logged and swallowed so destruction carries on.
        try {
            if (getCurrentModel()!= null && getCurrentModel().getSubtitles() != null && !getCurrentModel().getSubtitles().isEmpty()) {
                for (Map.Entry<Integer, PlayerModelSubtitle> entry : getCurrentModel().getSubtitles().entrySet()) {
                    Log.d("PlayerFragment", "onDestroy- Delete Subtitles Files - entry.getValue().getFilePath(): " +entry.getValue().getFilePath());
                    File file = new File(entry.getValue().getFilePath());
                    file.delete();
                }
            }
        } catch (Exception e) {
            Timber.w("Error during subtitle suppression");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement PlayerEventListener fails at once with a
        // RuntimeException.
        if (context instanceof PlayerEventListener) {
            playerInterface = (PlayerEventListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement PlayerInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; callbacks that run afterwards and reach playerInterface would get a
        // null reference.
        playerInterface = null;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Controls reappear only when the system UI becomes fully visible, the show-title flag
        // (set by setFullscreen) is on and the track panel is closed, so they never cover the open
        // panel.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && controls != null && generalConfig.isShowTitle() && audioSubtitlePanel.getVisibility() != View.VISIBLE) {
            controls.showDefault();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Both the thumbnail and the play image of the next-content overlay report the same
        // selection to the host.
        if (id == DrmResources.Id.btnCancelAudioAndSubtitle) {
            audioSubtitlePanel.setVisibility(View.INVISIBLE);
        }
        else if (id == DrmResources.Id.imgThumb) {
            playerInterface.onItemSelected(this);
        }
        else if (id == DrmResources.Id.imgPlay) {
            playerInterface.onItemSelected(this);
        }
    }

    @Override
    public void onFullscreenChanged(boolean gone) {
        setFullscreen(gone);
        playerInterface.onFullscreenChanged(gone);
    }

    @Override
    public void onSubtitles() {
        // Opening the panel hides the controller so the two do not overlap.
        audioSubtitlePanel.setVisibility(View.VISIBLE);
        if (controls!=null){
            controls.hide();
        }
    }

    /**
     * At the first item this is a no-op unless the keep-screen-on flag (toggled by onLoopChanged)
     * is set, in which case it wraps: with 3 models, index 0 becomes 3 and then 2.
     */
    @Override
    public void onPrevious() {
        if (currentIndex == 0) {
            if (!generalConfig.isKeepScreenOn()) {
                return;
            }
            currentIndex = playerModels.size();
        }
        currentIndex--;

        if (controls != null) controls.setPlaylistPosition(currentIndex, playerModels.size());

        refreshCurrentModel();
        // The new model is passed to the host after the subclass has refreshed playback; an
        // ArrayIndexOutOfBoundsException from the host is ignored.
        try {playerInterface.onModelChanged(getCurrentModel());} catch (ArrayIndexOutOfBoundsException e) {}
    }

    @Override
    public void onNext() {
        if (currentIndex == playerModels.size() - 1) {
            if (!generalConfig.isKeepScreenOn()) {
                return;
            }
            currentIndex = -1;
        }
        currentIndex++;

        if (controls != null) controls.setPlaylistPosition(currentIndex, playerModels.size());

        refreshCurrentModel();

        try {playerInterface.onModelChanged(getCurrentModel());} catch (ArrayIndexOutOfBoundsException e) {}
    }

    @Override
    public void onRewind() {
        playerInterface.onRelease();
    }

    @Override
    public void onShown() {
        if (getActivity() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onControllerHidden(boolean gone) {
        // The navigation bar is hidden again one second later; the isAdded check skips it if the
        // fragment has left the activity in the meantime.
        if (gone) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && hasNavigationBar()) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            }, 1000);
            if(getActivity() instanceof AppCompatActivity){
                if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
                    ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                }
            }
        }

        // The seek preview is hidden whenever the controller hides, whatever gone is.
        if (aboveSeekBarConfig!=null){
            aboveSeekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressUpdate(CustomSeekBar seekBar, long currentPosMs) {
        // While auto-hide is on, plain progress updates show only the time text, not the sprite
        // frame.
        if (aboveSeekBarConfig != null && aboveSeekBarConfig.isAutoHide() && isAdded()) {
            updateSeekPreview(seekBar, currentPosMs, false, true);
        }
    }

    @Override
    public void onSeekProgress(CustomSeekBar seekBar, long currentPosMs) {
        // Scrubbing drives the next-content overlay with the seek position, so it can appear or
        // hide before playback reaches that point.
        if (nextContentConfig != null) {
            updateNextContent(currentPosMs);
        }
        updateSeekPreview(seekBar, currentPosMs, true, true);
    }

    @Override
    public void onSeekEnd(long currentPosMs) {
        if (generalConfig.isPlaylistMode()) {
            // A -1 result (no model window holds the position) leaves the current model unchanged.
            int newIndex = findModelIndex(currentPosMs);
            if (newIndex != -1 && newIndex != currentIndex) {
                currentIndex = newIndex;
                if (controls != null) controls.setPlaylistPosition(currentIndex, playerModels.size());
                try {playerInterface.onModelChanged(getCurrentModel());} catch (ArrayIndexOutOfBoundsException e){}
            }
        }
        if (aboveSeekBarConfig!=null){
            aboveSeekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onShuffleChanged(boolean selected) {
        Log.d("PlayerFragment", "onShuffleClick-selected: " + selected);
        // Both branches rebuild playerModels from the config playlist and end with controls
        // showing the new index.
        PlayerModel currentModel;
        if (selected) {
            currentModel = getCurrentModel();
            playerModels.clear();
            playerModels = null;
            playerModels = new ArrayList<>(generalConfig.getPlaylist());
            // Removes by currentIndex, the index in the list as it was before this call, then
            // shuffles the rest and puts the current model first at index 0.
            playerModels.remove(currentIndex);
            Collections.shuffle(playerModels);
            playerModels.add(0, currentModel);
            currentIndex = 0;
            if (controls != null){
                controls.setPlaylistPosition(currentIndex, playerModels.size());
            }
        } else {
            currentModel = getCurrentModel();
            // indexOf uses equals on the models; if the current model is not found this yields -1,
            // which becomes currentIndex.
            int currentPos = generalConfig.getPlaylist().indexOf(currentModel);
            playerModels.clear();
            playerModels = null;
            playerModels = new ArrayList<>(generalConfig.getPlaylist());
            currentIndex = currentPos;
            if (controls != null){
                controls.setPlaylistPosition(currentPos, playerModels.size());
            }
        }

        for (PlayerModel playerModel : playerModels) {
            Log.d("PlayerFragment", "onShuffleClick-playerModel.getStreamUniqueId(): " + playerModel.getId());
        }
    }

    @Override
    public void onLoopChanged(boolean selected) {
        Log.d("PlayerFragment", "onLoopClick-selected: " + selected);
        // This toggle is stored in the keep-screen-on flag, which onPrevious and onNext read to
        // decide whether to wrap.
        generalConfig.setKeepScreenOn(selected);
    }

    @Override
    public void onAudioOnlyChanged(boolean selected) {
        Log.d("PlayerFragment", "onAudioOnlyClick-selected: " + selected);
        // The selection is stored through setShowNextButton and passed to the host's
        // onMuteChanged; when selected, the background and shutter are cleared so whatever is
        // behind the fragment shows through.
        generalConfig.setShowNextButton(selected);
        playerInterface.onMuteChanged(selected);

        if (selected) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            shutterView.setVisibility(View.INVISIBLE);
        }
        else {
            rootView.setBackgroundColor(resourcesConfig.getBackgroundColor());
            shutterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Negative when the subclass reports a position past the duration; updateNextCountdown ignores
     * such values.
     */
    private long getTimeLeftInMs() {
        return (getDuration() - getCurrentPosition());
    }

    /**
     * Acts only once the shutter alpha is 0, and only on changes: it shows the overlay on entering
     * [showAtMs, showAtMs + durationMs] and hides it on leaving, e.g. 60000 and 10000 give a
     * window of 60000 to 70000 ms inclusive.
     */
    private void updateNextContent(long currentPosMs) {
        if (shutterView.getAlpha() == 0) {
            if (nextContentLayout.getVisibility() == View.VISIBLE) {
                if (currentPosMs < nextContentConfig.showAtMs || currentPosMs > (nextContentConfig.showAtMs + nextContentConfig.durationMs) ){
                    Log.d("PlayerFragment", "ShowHideNextContent-HIDE-currentPosMs: " + currentPosMs + ",  / getTimeLeftInMs()" + getTimeLeftInMs());
                    nextContentLayout.setVisibility(View.INVISIBLE);
                    nextContentLayout.startAnimation(WEUtils.createSlideOutAnimation());
                }
            } else {
                if (currentPosMs >= nextContentConfig.showAtMs && currentPosMs <= (nextContentConfig.showAtMs + nextContentConfig.durationMs) ){
                    Log.d("PlayerFragment", "ShowHideNextContent-SHOW-currentPosMs: " + currentPosMs + ",  / getTimeLeftInMs()" + getTimeLeftInMs());
                    nextContentLayout.setVisibility(View.VISIBLE);
                    nextContentLayout.startAnimation(WEUtils.createSlideInAnimation());
                    if (nextContentConfig.autoPlay) {
                        // Seeds the countdown at once so the text is right when the overlay slides
                        // in, instead of waiting for the next runnable tick.
                        updateNextCountdown(getDuration() - currentPosMs);
                    }
                }
            }
        }
    }

    private void updateNextCountdown(long timeLeftInMs) {
        // The text changes only while 0 ≤ time left ≤ showAtMs; seconds come from integer
        // division, so 9500 ms shows as 9.
        if (timeLeftInMs >= 0 && timeLeftInMs <= nextContentConfig.showAtMs) {
            // The config's subtitle string is used as the format pattern and gets the seconds as
            // its single argument.
            nextInText.setText(String.format(nextContentConfig.subtitle, timeLeftInMs / 1000));
        }
    }

    @Override
    public void onMiniPlayer() {
        playerInterface.onReady();
    }

    @Override
    public void onBack() {
        playerInterface.onPause();
    }

    @Override
    public void onMoreToggled(View view, boolean activated) {
        playerInterface.onViewVisibilityChanged(view, activated);
    }

    @Override
    public void onPlayPauseChanged(boolean controlsVisibility) {
        playerInterface.onControlsVisibilityChanged(controlsVisibility);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Reads the platform's config_showNavigationBar boolean; getIdentifier returns 0 when the
     * resource is missing, which yields false.
     */
    private boolean hasNavigationBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    /**
     * Each model i covers [offset − 10000, offset + length + 10000], where offset is its current
     * position and length its start position; among the models whose window holds the position,
     * the one whose offset is nearest wins. Example: offsets 0 and 5001 with lengths 5000 and
     * 3000, position 6000: both windows match, distances 6000 and 999, so index 1 is returned.
     * Returns -1 when no window matches.
     */
    private int findModelIndex(long currentPosition) {
        long timeDifference = -1;
        int index = -1;
        for (int i = 0; i < playerModels.size(); i++) {
            // Work within a 10 seconds interval
            if (currentPosition >= (playerModels.get(i).getCurrentPosition() - 10000) && currentPosition <= (playerModels.get(i).getCurrentPosition() + playerModels.get(i).getStartPosition() + 10000)) {
                // The first match always sets the result; later ones replace it only when strictly
                // closer, so ties keep the earlier model.
                if (index == -1 || timeDifference == -1) {
                    timeDifference = Math.abs((playerModels.get(i).getCurrentPosition() - currentPosition));
                    index = i;
                } else if (Math.abs((playerModels.get(i).getCurrentPosition() - currentPosition)) < timeDifference) {
                    timeDifference = Math.abs((playerModels.get(i).getCurrentPosition() - currentPosition));
                    index = i;
                }
            }
        }
        return index;
    }

    private PlayerModel getCurrentModel() {
        // Throws if currentIndex is out of range, e.g. -1 after an unshuffle that did not find the
        // model.
        return playerModels.get(currentIndex);
    }

    private PlayerModelSprite getCurrentSprite() {
        // Null when there is no above-seek-bar config or no sprite for the id; in playlist mode
        // the lookup uses generalConfig.getModel()'s id, not the current playlist item.
        return aboveSeekBarConfig == null ? null : generalConfig.isPlaylistMode() ? aboveSeekBarConfig.getSprites().get(generalConfig.getModel().getId()) : aboveSeekBarConfig.getSprites().get(getCurrentModel().getId());
    }

    private void populateAudioOptions(int currentIndex) {
        // Buttons are built only while the group is empty, so later calls keep the first set and
        // ignore the new selection argument.
        if (audioRadioGroup.getChildCount() ==  0) {

            // One video means nothing to choose, so the audio section is removed from the layout.
            if (getCurrentModel().getVideos().size() > 1) {
                audioRelativeLayout.setVisibility(View.VISIBLE);
                audioRadioGroup.setOnCheckedChangeListener(this);
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                Map<Integer, PlayerModelVideo> videos =  getCurrentModel().getVideos();
                int i = -1;
                for (Map.Entry<Integer, PlayerModelVideo> video : videos.entrySet()) {
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
                    radioButton.setLayoutParams(rprms);
                    radioButton.setText(video.getValue().getLabel());
                    radioButton.setTextColor(Color.WHITE);
                    radioButton.setId(audioIdBase + (++i));
                    // The tag holds the video entry, so the checked-change handler can recover it
                    // from the button.
                    radioButton.setTag(video.getValue());
                    Log.d("PlayerFragment", "CreateAudioView-radioButton.getId(): " + radioButton.getId());
                    radioButton.setPadding(0, 10, 0, 10);
                    audioRadioGroup.addView(radioButton);
                    // The argument is compared with the map key, not with the button position.
                    if (currentIndex == video.getKey()) {
                        radioButton.setChecked(true);
                    }
                    else {
                        radioButton.setChecked(false);
                    }
                }
            }
            else {
                audioRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void populateSubtitleOptions(int currentIndex) {
        // Same build-once rule as the audio options.
        if (subtitleRadioGroup.getChildCount() == 0) {
            
            if (getCurrentModel().getSubtitles().size() > 0) {
                subtitleRelativeLayout.setVisibility(View.VISIBLE);
                subtitleRadioGroup.setOnCheckedChangeListener(this);
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
                radioButton.setLayoutParams(rprms);
                radioButton.setText("OFF");
                radioButton.setTextColor(Color.WHITE);
                // The OFF button gets id 199 and is checked when the argument is -1.
                radioButton.setId(subtitleIdBase - 1);
                Log.d("PlayerFragment", "CreateSubtitleView-radioButtonOff.getId(): " + radioButton.getId());
                radioButton.setPadding(0, 10, 0, 10);
                subtitleRadioGroup.addView(radioButton);
                if (currentIndex == -1) {
                    radioButton.setChecked(true);
                }
                else {
                    radioButton.setChecked(false);
                }

                Map<Integer, PlayerModelSubtitle> subtitles = getCurrentModel().getSubtitles();
                int i = -1;
                for (Map.Entry<Integer, PlayerModelSubtitle> subtitle : subtitles.entrySet()) {
                    AppCompatRadioButton subtitleButton = new AppCompatRadioButton(getActivity());
                    subtitleButton.setLayoutParams(rprms);
                    subtitleButton.setText(subtitle.getValue().getLabel());
                    subtitleButton.setTextColor(Color.WHITE);
                    // Ids follow map iteration order, 200 for the first entry; the check compares
                    // the argument with the map key.
                    subtitleButton.setId(subtitleIdBase + (++i));
                    subtitleButton.setTag(subtitle.getValue());
                    Log.d("PlayerFragment", "CreateSubtitleView-radioButton.getId(): " + subtitleButton.getId());
                    subtitleButton.setPadding(0, 10, 0, 10);
                    subtitleRadioGroup.addView(subtitleButton);
                    if (currentIndex == subtitle.getKey()) {
                        subtitleButton.setChecked(true);
                    }
                    else {
                        subtitleButton.setChecked(false);
                    }
                }
            }
            else {
                subtitleRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the sprite frame for the current second and/or the time text, then moves the whole
     * preview so it sits centred above the seek bar thumb.
     */
    private void updateSeekPreview(CustomSeekBar seekBar, long positionMs, boolean visibleImage, boolean visibleText) {
        if (aboveSeekBarConfig!=null) {
            int screenWidth = 0;
            if (visibleImage && aboveSeekBarConfig.isLoaded() && getCurrentSprite() != null) {
                spriteImage.setVisibility(View.VISIBLE);
                aboveSeekBarLayout.setVisibility(View.VISIBLE);
                screenWidth = spriteImage.getWidth();

                // Frames are looked up by whole seconds, so positions 12000 to 12999 ms all use
                // second 12.
                int currentSecond = (int) (positionMs / 1000);

                Matrix matrix = new Matrix();
                matrix.set(spriteImage.getMatrix());
                // An entry in the by-index map hides the layout; an entry in the by-id map then
                // shows it again, so a second present in both stays visible.
                if ( getCurrentSprite().getPositionsByIndex().get(currentSecond) != null ) {
                    aboveSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                if ( getCurrentSprite().getPositionsById().get(currentSecond) != null ) {
                    aboveSeekBarLayout.setVisibility(View.VISIBLE);

                    // Shifts the sheet so the frame's top-left corner lands at the view origin,
                    // then scales it to the view: a frame at (160, 90) with scale 2.25 is moved by
                    // (−160, −90) and then enlarged 2.25 times.
                    matrix.setTranslate(-(getCurrentSprite().getPositionsById().get(currentSecond).getX()), -(getCurrentSprite().getPositionsById().get(currentSecond).getY()));
                    matrix.postScale(spriteScaleX, spriteScaleY);
                    spriteImage.setImageMatrix(matrix);
                }
            } else {
                spriteImage.setVisibility(View.INVISIBLE);
            }

            if (visibleText) {
                // Without a visible sprite the text falls back to one fifth of the screen height
                // in landscape or width in portrait.
                if (screenWidth == 0) {
                    if (WEUtils.isLandscape(getContext())) {
                        screenWidth = WEUtils.getScreenHeight(getContext()) / 5;
                    } else {
                        screenWidth = WEUtils.getScreenWidth(getContext()) / 5;
                    }
                }
                seekPosText.getLayoutParams().width = screenWidth;
                seekPosText.setVisibility(View.VISIBLE);
                aboveSeekBarLayout.setVisibility(View.VISIBLE);
                if(controls!=null){
                    // Without a controller the text is sized and shown but not updated.
                    seekPosText.setText(controls.formatTime(positionMs));
                }
            } else {
                seekPosText.setVisibility(View.GONE);
            }

            int[] location = new int[2];
            seekBar.getLocationOnScreen(location);
            int posX = 0;
            int posY = 0;
            int statusBarHeight = 0;
            // When the show-title flag is off, the status bar height is subtracted as well.
            if (!generalConfig.isShowTitle()) {
                statusBarHeight = WEUtils.getStatusBarHeight(getContext());
            }
            // Centres the text on the thumb: seek bar at x 0, thumb centre 400 and text width 200
            // give a left margin of 300.
            posX = location[0] + seekBar.getThumbPosCenterX() - seekPosText.getWidth() / 2;
            // Places the preview above the seek bar with a 5 dp gap, raised further by the
            // sprite's height when a sprite is loaded.
            posY = location[1] - seekPosText.getHeight() - statusBarHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            if (aboveSeekBarConfig.isLoaded() && getCurrentSprite() != null) {
                posY -= spriteImage.getHeight();
            }
            // Positions through margins, so the preview layout must sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aboveSeekBarLayout.getLayoutParams();
            params.leftMargin = posX;
            params.topMargin = posY;
            aboveSeekBarLayout.requestLayout();
        }
    }

    /**
     * Abstract method for prepare the current player configuration
     */
    protected abstract void prepareContent();

    /**
     * Abstract method for release the current player content
     */
    protected abstract void releaseContent();

    /**
     * Abstract method for get if the current player content is or not playing
     */
    protected abstract boolean isPlaying();

    /**
     * Abstract method for get the current position of the player content
     */
    protected abstract long getCurrentPosition();

    /**
     * Abstract method for get the duration of the player content
     */
    protected abstract long getDuration();

    /**
     * Abstract method for refresh the current player with the it's current model
     */
    protected abstract void refreshCurrentModel();

    /**
     * Update the audio and subtitle views
     */
    protected void refreshTrackOptions(int currentAudio, int currentSubtitle) {
        // The number passed to the controller is the audio count when there is a choice of audio,
        // otherwise the subtitle count, otherwise 0.
        int views = 0;
        if (getCurrentModel().getVideos().size() > 1) {
            views = getCurrentModel().getVideos().size();
        }
        else if (getCurrentModel().getSubtitles().size() > 0) {
            views = getCurrentModel().getSubtitles().size();
        }
        if (controls != null) controls.setAnchorView(audioSubtitlePanel, views);

        // Same label-resource gate as in onCreateView; without it no track buttons are ever built.
        if (resourcesConfig.getLabelResource() != 0) {
            populateAudioOptions(currentAudio);
            populateSubtitleOptions(currentSubtitle);
        }
    }

    /**
     * Resizes the video frame to the new video size
     */
    protected void onVideoSizeChanged(int videoWidth, int videoHeight) {
        Log.d("PlayerFragment", "onVideoSizeChanged-width: " + videoWidth + ", height: " + videoHeight + ", mFrameVideoContainer.getWidth(): " + videoContainer.getWidth() + ", mFrameVideoContainer.getHeight(): " + videoContainer.getHeight() + ", mAspectRatioFrameLayout.getWidth(): " + aspectRatioLayout.getWidth() + ", mAspectRatioFrameLayout.height: " + aspectRatioLayout.getHeight());
        // Sizing is left to AspectRatioFrameLayout, measured against the video container and using
        // the lock-controls and auto-rotate flags.
        aspectRatioLayout.computeSize(videoContainer, videoWidth, videoHeight, generalConfig.isLockControls(), generalConfig.isAutoRotate());
    }

    protected void onPlayerError(ErrorType errorType, String errorMessage) {
        // Hides the loading spinner so it does not keep spinning under an error, then reports the
        // error to the host together with this fragment.
        progressBar.setVisibility(View.INVISIBLE);
        playerInterface.onItemEvent(this, errorType, errorMessage);
    }

    /**
     * Sizes the preview once from the first sprite: one third of the screen width in portrait
     * (height in landscape), keeping the frame ratio. Example: a 160×90 frame on a 1080 px wide
     * screen gives 360 wide and 202 high (360 / 1.778, truncated), so the scales are 360/160 =
     * 2.25 and 202/90 ≈ 2.244.
     */
    protected void initAboveSeekBar() {
        if (aboveSeekBarConfig!=null){
            int screenWidth = 0;
            if (aboveSeekBarConfig.isLoaded() && getCurrentSprite() != null) {
                final float ratio = (float)getCurrentSprite().getWidth() / getCurrentSprite().getHeight();
                if (WEUtils.isLandscape(getContext())) {
                    screenWidth = WEUtils.getScreenHeight(getContext()) / 3;
                } else {
                    screenWidth = WEUtils.getScreenWidth(getContext()) / 3;
                }

                spriteImage.getLayoutParams().width = screenWidth;
                spriteImage.getLayoutParams().height = (int) ((float) screenWidth / ratio);

                spriteScaleX = (float) spriteImage.getLayoutParams().width / (float) getCurrentSprite().getWidth();
                spriteScaleY = (float) spriteImage.getLayoutParams().height / (float) getCurrentSprite().getHeight();
                Log.d("PlayerFragment", "initLayoutAboveSeekBarConfig-getCurrentPlayerModelSprite().getSpriteUrl(): " + getCurrentSprite().getUrl());
                // The whole sheet is loaded as a bitmap whose target size is the screen size;
                // until it arrives the image view shows nothing.
                Glide.with(getActivity())
                        .load(getCurrentSprite().getUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(WEUtils.getScreenWidth(getContext()), WEUtils.getScreenHeight(getContext())) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                spriteImage.setImageBitmap(resource);
                            }
                        });
            } else {
                spriteImage.setVisibility(View.GONE);
            }

            // Without a sprite the time text falls back to one fifth of the screen, as in
            // updateSeekPreview.
            if (screenWidth == 0) {
                if (WEUtils.isLandscape(getContext())) {
                    screenWidth = WEUtils.getScreenHeight(getContext()) / 5;
                } else {
                    screenWidth = WEUtils.getScreenWidth(getContext()) / 5;
                }
            }

            seekPosText.getLayoutParams().width = screenWidth;
            seekPosText.setBackgroundColor(aboveSeekBarConfig.getBackgroundColor());
            seekPosText.setTextColor(aboveSeekBarConfig.getTextColor());
        }
    }

    /**
     * Set the view as fullscreen or not
     */
    public void setFullscreen(boolean gone) {
        // The show-title flag stores this state; onSystemUiVisibilityChange and updateSeekPreview
        // read it later.
        generalConfig.setShowTitle(gone);
        if (gone) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The navigation bar is hidden only on devices that report having one; leaving
            // fullscreen restores all system UI flags unconditionally.
            if (hasNavigationBar()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            if(getActivity() instanceof AppCompatActivity){
                if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
                    ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                }
            }
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if(getActivity() instanceof AppCompatActivity){
                if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
                    ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                }
            }
        }
    }

}
