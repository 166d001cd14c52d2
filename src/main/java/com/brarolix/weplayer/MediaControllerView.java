/*
 * A controller overlay whose Handler drives two loops on the thread that built it: a progress tick
 * every second while a player is set, and an auto-hide three seconds after show while the player
 * is playing. Play/pause and seeking act on the PlayerControl directly. Shuffle, loop, audio only
 * and more only flip their own selected or activated flag and report it, so the listener holds the
 * real state. Until setMediaPlayer gives a player, play/pause, progress and seeking return early.
 * The seek bar counts thousandths of the duration and is converted to ms on a drag.
 */
package com.brarolix.weplayer;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belriro.app.R;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.Locale;

/**
 * Controller overlay of the library's ExoPlayer fragments: play/pause, previous/next, rewind,
 * shuffle, loop, audio only, full screen, back, mini player, more and subtitles buttons, a seek
 * bar with the times, and a buffering indicator. It drives the player control it is given and
 * reports every action to its ControllerListener.
 */
public class MediaControllerView extends FrameLayout {

    /** Actions of the controller */
    public interface ControllerListener {
        /**
         * Receives the fullscreen flag after it is flipped. The view only tracks this flag and
         * passes it on again to onControllerHidden.
         */
        void onFullscreenChanged(boolean fullscreen);

        void onSubtitles();

        void onPrevious();

        void onNext();

        void onRewind();

        void onShown();

        /**
         * The value passed in is the view's fullscreen flag. It is sent only when the controls
         * were showing before hide.
         */
        void onControllerHidden(boolean gone);

        /**
         * Called on each progress tick and on each show while no drag is under way, with the
         * player's position in ms.
         */
        void onProgressUpdate(CustomSeekBar seekBar, long currentPosMs);

        /**
         * Called during a user drag with the position the thumb stands for. The player is moved
         * only at the end of the drag, just before onSeekEnd.
         */
        void onSeekProgress(CustomSeekBar seekBar, long currentPosMs);

        void onSeekEnd(long currentPosMs);

        void onShuffleChanged(boolean selected);

        void onLoopChanged(boolean selected);

        void onAudioOnlyChanged(boolean selected);

        void onMiniPlayer();

        void onBack();

        /**
         * The view passed in is the more button itself, and activated is its new state.
         */
        void onMoreToggled(View view, boolean activated);

        void onPlayPauseChanged(boolean playing);
    }

    /** Time the controls stay up without interaction */
    private static final int SHOW_TIMEOUT_MS = 3000;
    /**
     * Interval of the progress loop.
     */
    private static final int PROGRESS_UPDATE_MS = 1000;
    /**
     * Seek bar range: progress counts thousandths of the duration, so 250 is a quarter of the way
     * in.
     */
    private static final int SEEK_BAR_MAX = 1000;

    private final PlayerGeneralConfig config;
    private final PlayerResourcesConfig resources;
    private final ControllerListener listener;
    /**
     * Bound to the looper of the thread that constructs the view. Both runnables are posted here,
     * so they run on that thread.
     */
    private final Handler handler = new Handler();

    private PlayerControl player;
    /**
     * Tracks visibility so that onShown and onControllerHidden fire only on a real change.
     */
    private boolean showing;
    /**
     * True from the start to the end of a seek-bar touch. It stops progress updates from moving
     * the thumb and stops hide from removing the bar under the finger.
     */
    private boolean dragging;
    /**
     * Flipped only by the fullscreen button; no player state is read for it.
     */
    private boolean fullscreen;

    private final ImageView playPauseButton;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ImageView rewindButton;
    private final ImageView shuffleButton;
    private final ImageView loopButton;
    private final ImageView audioOnlyButton;
    private final ImageView fullscreenButton;
    private final ImageView subtitlesButton;
    private final ImageView moreButton;
    private final CustomSeekBar seekBar;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final ProgressBar bufferingView;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The loop that keeps the time and the seek bar current while a player is set.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null) {
                // Reschedules itself only while a player is set. setMediaPlayer removes any
                // pending run, and a run that finds no player ends the loop.
                handler.postDelayed(this, PROGRESS_UPDATE_MS);
            }
        }
    };

    public MediaControllerView(Activity activity, PlayerGeneralConfig config, PlayerResourcesConfig resources,
                               ControllerListener listener) {
        super(activity);
        this.config = config;
        this.resources = resources;
        this.listener = listener;

        // Inflated with attach set to true, so the layout's views become children of this
        // FrameLayout and the returned view is this.
        View view = LayoutInflater.from(activity).inflate(R.layout.media_controller_weplayer, this, true);
        playPauseButton = (ImageView) view.findViewById(R.id.weplayer_play_pause);
        prevButton = (ImageView) view.findViewById(R.id.weplayer_prev);
        nextButton = (ImageView) view.findViewById(R.id.weplayer_next);
        rewindButton = (ImageView) view.findViewById(R.id.weplayer_rewind);
        shuffleButton = (ImageView) view.findViewById(R.id.weplayer_shuffle);
        loopButton = (ImageView) view.findViewById(R.id.weplayer_loop);
        audioOnlyButton = (ImageView) view.findViewById(R.id.weplayer_audio_only);
        fullscreenButton = (ImageView) view.findViewById(R.id.weplayer_fullscreen);
        subtitlesButton = (ImageView) view.findViewById(R.id.weplayer_subtitles);
        moreButton = (ImageView) view.findViewById(R.id.weplayer_more);
        seekBar = (CustomSeekBar) view.findViewById(R.id.weplayer_progress);
        currentTimeText = (TextView) view.findViewById(R.id.weplayer_time_current);
        totalTimeText = (TextView) view.findViewById(R.id.weplayer_time);
        bufferingView = (ProgressBar) view.findViewById(R.id.weplayer_buffering);
        ImageView backButton = (ImageView) view.findViewById(R.id.weplayer_back);
        ImageView miniPlayerButton = (ImageView) view.findViewById(R.id.weplayer_mini_player);

        // Without a resources config the layout's own icons stay. With one, setIcon hides any
        // button whose icon id is 0.
        if (resources != null) {
            setIcon(prevButton, resources.getPreviousIcon());
            setIcon(nextButton, resources.getNextIcon());
            setIcon(shuffleButton, resources.getShuffleIcon());
            setIcon(loopButton, resources.getRepeatIcon());
            setIcon(audioOnlyButton, resources.getAudioOnlyIcon());
            setIcon(backButton, resources.getBackIcon());
        }
        // Live streams have no position to seek to
        if (config != null && config.isLandscapeOnly()) {
            // Nothing later in this class makes these four controls visible again.
            seekBar.setVisibility(View.GONE);
            rewindButton.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.GONE);
            loopButton.setVisibility(View.GONE);
        }
        // Subtitles stay hidden until setAnchorView reports choices, and buffering stays hidden
        // until showBuffering.
        subtitlesButton.setVisibility(View.GONE);
        bufferingView.setVisibility(View.GONE);
        // With no player yet, this shows the play state.
        updatePausePlay();

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player, the click only shows the controls.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    // Reads isPlaying again after start or pause, so the icon and the listener
                    // reflect the player's actual state.
                    updatePausePlay();
                    MediaControllerView.this.listener.onPlayPauseChanged(player.isPlaying());
                }
                show();
            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerView.this.listener.onPrevious();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerView.this.listener.onNext();
            }
        });
        rewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerView.this.listener.onRewind();
                show();
            }
        });
        shuffleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loop and audio only follow the same pattern. The selected flag is the only
                // toggle state the view keeps, and the listener gets its new value.
                v.setSelected(!v.isSelected());
                MediaControllerView.this.listener.onShuffleChanged(v.isSelected());
                show();
            }
        });
        loopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                MediaControllerView.this.listener.onLoopChanged(v.isSelected());
                show();
            }
        });
        audioOnlyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                MediaControllerView.this.listener.onAudioOnlyChanged(v.isSelected());
                show();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on each click, whatever the listener does with it.
                fullscreen = !fullscreen;
                MediaControllerView.this.listener.onFullscreenChanged(fullscreen);
                show();
            }
        });
        subtitlesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls before the listener is told.
                hide();
                MediaControllerView.this.listener.onSubtitles();
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // More uses the activated flag rather than selected. The button is passed along so
                // the listener gets the view that was clicked.
                v.setActivated(!v.isActivated());
                MediaControllerView.this.listener.onMoreToggled(v, v.isActivated());
                show();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and mini player only notify the listener; the controls' visibility and
                // timer are left as they are.
                MediaControllerView.this.listener.onBack();
            }
        });
        miniPlayerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerView.this.listener.onMiniPlayer();
            }
        });
        // A tap on the overlay outside the buttons hides it, since clicks on buttons are handled
        // by their own listeners.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the time text here. setProgress from updateProgress comes
                // with fromUser false.
                if (fromUser && player != null) {
                    long position = positionOf(progress);
                    currentTimeText.setText(formatTime(position));
                    MediaControllerView.this.listener.onSeekProgress(seekBar, position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Cancels the pending auto-hide so the bar stays up during the drag; hide also
                // returns early while dragging.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before show, so that the progress update inside show is not skipped.
                dragging = false;
                if (player != null) {
                    // For example, duration 200000 ms and progress 500 seek to 100000 ms.
                    long position = positionOf(bar.getProgress());
                    player.seekTo((int) position);
                    MediaControllerView.this.listener.onSeekEnd(position);
                }
                // show starts the auto-hide timer again, which was removed at the start of the
                // drag.
                show();
            }
        });
    }

    /** Adds the controller over the whole parent; the seek bar only when asked */
    public void attachTo(RelativeLayout parent, boolean showSeekBar) {
        // The controller covers the whole parent, so a tap anywhere on it reaches the overlay's
        // own click listener.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.addView(this, params);
        if (!showSeekBar) {
            seekBar.setVisibility(View.GONE);
        }
        // Starts hidden. showing is still false, so no onControllerHidden is sent.
        hide();
    }

    public void setMediaPlayer(PlayerControl player) {
        this.player = player;
        // Removes the loop of any earlier player before starting a new one, so only one progress
        // loop runs.
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            handler.post(progressRunnable);
        }
        updatePausePlay();
    }

    /** Previous is offered from the second entry on, next up to the one before last */
    public void setPlaylistPosition(int index, int size) {
        // For example, index 0 of 3 disables previous and enables next; index 2 of 3 disables
        // next.
        prevButton.setEnabled(index > 0);
        nextButton.setEnabled(index < size - 1);
        // When no icon is configured (no resources, or an id of 0), the button shows only for
        // playlists of two or more entries. A configured icon leaves it visible at any size.
        if (resources == null || resources.getPreviousIcon() == 0) {
            prevButton.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        }
        if (resources == null || resources.getNextIcon() == 0) {
            nextButton.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** The view that the subtitles button opens, and how many choices it holds */
    public void setAnchorView(View view, int choices) {
        // Only null and the count matter here; the view itself is not kept.
        subtitlesButton.setVisibility(view != null && choices > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the controls with the default timeout */
    public void showDefault() {
        show();
    }

    public void show() {
        // The visibility change and onShown happen only when the controls were hidden. Repeated
        // calls just refresh the display and restart the timer.
        if (!showing) {
            showing = true;
            setVisibility(View.VISIBLE);
            bringToFront();
            listener.onShown();
        }
        updatePausePlay();
        updateProgress();
        handler.removeCallbacks(hideRunnable);
        // Auto-hide is scheduled only while playing, so paused controls stay up until tapped or
        // hidden.
        if (player != null && player.isPlaying()) {
            handler.postDelayed(hideRunnable, SHOW_TIMEOUT_MS);
        }
    }

    public void hide() {
        // The pending auto-hide is cancelled even when a drag keeps the controls up; the show at
        // the end of the drag schedules a new one.
        handler.removeCallbacks(hideRunnable);
        if (dragging) {
            return;
        }
        boolean wasShowing = showing;
        showing = false;
        // Set to GONE even when already hidden, while the listener hears only of a change from
        // shown to hidden.
        setVisibility(View.GONE);
        if (wasShowing) {
            listener.onControllerHidden(fullscreen);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void showBuffering() {
        bufferingView.setVisibility(View.VISIBLE);
    }

    public void hideBuffering() {
        bufferingView.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only these four controls follow; previous and next keep the state that
        // setPlaylistPosition gives them.
        playPauseButton.setEnabled(enabled);
        rewindButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        fullscreenButton.setEnabled(enabled);
    }

    /** Formats a time in ms as m:ss, or h:mm:ss from one hour on */
    public String formatTime(long timeMs) {
        // Negative times count as 0, and Locale.US keeps ASCII digits. For example, 3725000 ms
        // gives 3725 s and so 1:02:05, while 65000 ms gives 1:05.
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private long positionOf(int progress) {
        long duration = player != null ? player.getDuration() : 0;
        // Multiplies before dividing, in long, so no precision is lost. A duration of 0 or below
        // gives 0.
        return duration > 0 ? duration * progress / SEEK_BAR_MAX : 0;
    }

    private void updateProgress() {
        // Skipped during a drag so the thumb is not pulled away from the finger.
        if (player == null || dragging) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (duration > 0) {
            // For example, position 30000 of 120000 ms sets progress 250. The bar and the total
            // time stay unchanged while the duration is not positive.
            seekBar.setProgress((int) (SEEK_BAR_MAX * position / duration));
            totalTimeText.setText(formatTime(duration));
        }
        currentTimeText.setText(formatTime(position));
        // The listener is told on every update, even when the duration is unknown.
        listener.onProgressUpdate(seekBar, position);
    }

    private void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        if (resources != null) {
            int icon = playing ? resources.getPauseIcon() : resources.getPlayIcon();
            // An icon id of 0 keeps the current image. The selected flag is set either way, so a
            // selector drawable in the layout can switch the image instead.
            if (icon != 0) {
                playPauseButton.setImageResource(icon);
            }
        }
        playPauseButton.setSelected(playing);
    }

    /**
     * An icon id of 0 means no icon, and the button is hidden.
     */
    private static void setIcon(ImageView view, int icon) {
        if (icon != 0) {
            view.setImageResource(icon);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
