/*
 * Drives local playback end to end under Robolectric: links are opened through RootActivity, the
 * page loads its content, and the tests then check the service's DRM player, its media
 * notification, the overlay and the player fragment's controls. The main looper only moves when a
 * test runs it, so until and run step its clock in small amounts and sleep for real in between,
 * which gives the engine's and the agent's own threads time to work. Which stream the engine
 * fetched is read from the test server's request log, filtered to GET /media/ requests and counted
 * from an index taken before the step under test. Most cases first call play and then showPlayer,
 * because the player needs its surface before it can play video. The @After method clears album
 * art tasks left waiting, so the shared AsyncTask queue is not held up for the next test.
 */
package com.belriro.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.PlayerFragment;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragment;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Local playback as RootActivity starts it: VideoPlayerService, the DRM agent and the player fragment. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerServiceTest {
    @BeforeClass
    public static void backend() {
        // Called once before any test, so every case reads requests from the same server that
        // later calls return.
        TestBackend.server();
    }

    /**
     * The service loads album art in AsyncTasks that wait for Glide, which answers on the main looper. Once a test
     * ends its main looper no longer runs, so such a task would wait forever and hold up the shared AsyncTask queue
     * for every later test: after each test the waiting ones are interrupted (the app catches that) and the queue
     * is run empty, without running the looper again (which could start new ones).
     */
    @After
    public void releaseAlbumArtTasks() throws Exception {
        TestBackend.releaseAlbumArtTasks();
    }

    /** Opens a content's page from a link (belriro://track/1001); the page loads its content and the player starts it. */
    static void play(RootActivity root, String link) {
        // The log size before the link is opened, so only requests sent after it are matched.
        int before = TestBackend.server().requests().size();
        Screens.openLink(root, link);
        Screens.until("the content", () -> TestBackend.sent(before, "GET /contents/" + link.substring(link.lastIndexOf('/') + 1)));
        // Two more seconds give the player time to start once the content has arrived.
        run(2);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the agent and engine work on threads too). */
    static void until(String what, java.util.function.BooleanSupplier condition) {
        // The 30-second limit is wall-clock time, not the looper's simulated clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the simulated clock 100 ms and then sleeps 10 ms for real, so
            // threads off the looper can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper on for some seconds, with the engine's and the agent's threads. */
    static void run(int seconds) {
        // Two half-second steps per second: run(2) makes four rounds, 2 s of simulated time with
        // about 200 ms of real sleep.
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player fragment on screen, once the system has created its video surface. */
    static PlayerFragment showPlayer(RootActivity root) {
        PlayerFragment[] shown = new PlayerFragment[1];
        until("the player", () -> {
            for (Object f : root.getSupportFragmentManager().getFragments()) {
                // Fragments that are not visible are skipped; if several are visible, the last one
                // in the list is kept.
                if (f instanceof PlayerFragment && ((PlayerFragment) f).isVisible()) shown[0] = (PlayerFragment) f;
            }
            return shown[0] != null;
        });
        // The surface is created on the fragment's SurfaceView only once the fragment is found;
        // one more second lets playback go on with it.
        Screens.createSurfaces(shown[0].getView().findViewById(R.id.fragment_player_surfaceview));
        run(1);
        return shown[0];
    }

    @Test
    public void aSignedInTrackReachesTheLicenceRefusalAndShowsTheError() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://playlist-curated/300");
        // Waits until the app shows its general error text, then checks that nothing plays.
        until("the error", () -> TestBackend.shownMessages().contains(root.getString(R.string.ERR_alert_ErrorOccurred)));
        assertFalse(root.getPlayerService().getDrmPlayer().isPlaying());
    }

    /** The media files the engine fetched, in order. */
    static List<String> media() {
        List<String> media = new ArrayList<>();
        // Keeps the log's order, so a list shows the order in which the engine fetched its
        // streams.
        for (String request : TestBackend.server().requests()) if (request.startsWith("GET /media/")) media.add(request);
        return media;
    }

    static List<String> mediaSince(int from) {
        List<String> all = media();
        // A view of the entries from the given index to the end: with five media requests and from
        // at 3, it holds the fourth and fifth.
        return all.subList(from, all.size());
    }

    @Test
    public void aVisitorPlaysTheClearPreview() {
        RootActivity root = TestBackend.visitor();
        // Counted before play, so the preview fetch falls inside the checked part.
        int before = media().size();
        play(root, "belriro://track/1001");
        showPlayer(root);
        InsidePlayerController player = root.getPlayerService().getDrmPlayer();
        assertTrue(player.isPlaying());
        long at = player.getCurrentPosition();
        run(2);
        // Two simulated seconds must move the playback position forward.
        assertTrue(player.getCurrentPosition() > at);
        // only the clear preview is fetched, once
        assertEquals(Collections.singletonList("GET /media/1001/preview.mp4"), mediaSince(before));
    }

    @Test
    public void inTheBackgroundThePlayerSwitchesToAudioOnlyAndBackOnReturn() {
        RootActivity root = TestBackend.visitor();
        play(root, "belriro://track/1001");
        showPlayer(root);
        // Counted after the player is on screen, so only the streams fetched after leaving the app
        // count.
        int before = media().size();
        // Pausing the activity is what sends the app to the background here.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        // Exactly one new media request, the audio stream, is expected while the app is away.
        until("the audio stream", () -> mediaSince(before).size() == 1);
        until("the audio playing", () -> root.getPlayerService().getDrmPlayer().isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        // Resuming must bring a second request, the preview again, for the video.
        until("the video stream", () -> mediaSince(before).size() == 2);
        assertEquals(Arrays.asList("GET /media/1001/audio_medium.mp4", "GET /media/1001/preview.mp4"), mediaSince(before));
    }

    @Test
    public void theMediaNotificationPausesAndResumesThePlayerAndAnotherAppsAudioPausesItAgain() throws Exception {
        VideoPlayerService service = playInTheBackground(TestBackend.visitor());
        tapNotification(service, "Pause");
        assertFalse(service.getDrmPlayer().isPlaying());
        tapNotification(service, "Play");
        assertTrue(service.getDrmPlayer().isPlaying());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The shadow keeps the last audio focus request; calling its listener with a transient
        // loss stands for another app taking the audio.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.getDrmPlayer().isPlaying());
    }

    @Test
    public void closeInTheNotificationWhileTheAppIsAwayClosesThePageOnReturn() throws Exception {
        RootActivity root = TestBackend.visitor();
        VideoPlayerService service = playInTheBackground(root);
        // Home: the app is stopped too and its state saved
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(root);
        // An empty Bundle is enough to take the activity through saving its state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(root, new android.os.Bundle());
        tapNotification(service, "Close");
        // Restart, start and resume follow in the order Android uses when the user comes back to a
        // stopped activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        Screens.settle();
        // The closed track's page must no longer be the top screen.
        assertFalse(Screens.top(root) instanceof com.belriro.app.ui.fragment.productpage.ProductPageContentFragment);
    }

    /** Plays a track from its page with the player on screen, then leaves the app; gives the service once the track plays on. */
    static VideoPlayerService playInTheBackground(RootActivity root) {
        play(root, "belriro://track/1001");
        showPlayer(root);
        VideoPlayerService service = root.getPlayerService();
        // The app is only paused, not stopped, so the activity keeps its state.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        until("the audio playing", () -> service.getDrmPlayer().isPlaying());
        return service;
    }

    /** Taps an action of the service's media notification; the system starts the service with its intent. */
    static void tapNotification(VideoPlayerService service, String title) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the service posts it with.
        Notification notification = shadowOf(manager).getNotification(VideoPlayerService.NOTIFICATION_ID);
        // The titles found go into the failure message, so a missing action shows which ones were
        // there.
        List<String> titles = new ArrayList<>();
        // Clearing the started services first makes the next one read below the intent of this
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
            // Every action whose title matches has its PendingIntent sent.
            if (title.contentEquals(action.title)) action.actionIntent.send();
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(titles.toString(), intent != null);
        // The shadow records the started service but does not deliver the intent, so it is passed
        // to onStartCommand here with flags 0 and start id 1.
        service.onStartCommand(intent, 0, 1);
        run(1);
    }

    @Test
    public void theMiniPlayerButtonShowsTheMiniPlayer() {
        RootActivity root = TestBackend.visitor();
        play(root, "belriro://track/1002");
        showPlayer(root).getView().findViewById(R.id.btnMiniPlayer).performClick();
        run(1);
        // After the tap the player must be visible in its mini form, showing the title of track
        // 1002.
        assertTrue(root.isPlayerVisible());
        assertTrue(TestBackend.visibleTexts(root).contains("Salt and Silver"));
    }

    @Test
    public void pictureInPictureShowsThePlayerInAnOverlay() {
        RootActivity root = TestBackend.visitor();
        play(root, "belriro://track/1001");
        showPlayer(root);
        // Overlay permission is granted in the shadow settings before the activity result is
        // delivered.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(root).callOnActivityResult(101, Activity.RESULT_OK, null);
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // Looks through every view added to the WindowManager; the overlay is the one holding the
        // picture-in-picture surface.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.pip_video_surface) != null) overlay = view;
        }
        assertTrue(overlay != null && overlay.isShown());
        SurfaceView surface = (SurfaceView) overlay.findViewById(R.id.pip_video_surface);
        // The service must be registered as a callback of the overlay's SurfaceHolder, so it is
        // told when that surface changes.
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(root.getPlayerService()));
        overlay.findViewById(R.id.pip_close_button).performClick();
        // The close button must hide the overlay again.
        assertFalse(overlay.isShown());
    }

    @Test
    @Config(qualifiers = "land")
    public void draggingTheSeekBarShowsTheSpriteThumbnailOfThatTime() {
        RootActivity root = TestBackend.visitor();
        play(root, "belriro://movies/140");
        View player = showPlayer(root).getView();
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_progress);
        SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
        // Stands in for a finger: touch starts, the progress moves to 500, and the change is
        // reported as coming from the user.
        finger.onStartTrackingTouch(bar);
        bar.setProgress(500);
        finger.onProgressChanged(bar, 500, true);
        ImageView thumbnail = (ImageView) player.findViewById(R.id.img);
        // The sprite image loads asynchronously, so the thumbnail is polled until it has a
        // drawable.
        until("the sprite", () -> thumbnail.getDrawable() != null);
        assertTrue(TestBackend.server().requests().contains("GET /images/content-140/sprite.png"));
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertEquals("01:30", ((TextView) player.findViewById(R.id.txtSeekPos)).getText().toString());
        // The player must have moved to about 90 s, matching the shown 01:30, within 5 s either
        // way.
        assertEquals(90000, root.getPlayerService().getDrmPlayer().getCurrentPosition(), 5000);
    }

    @Test
    public void nextInAConcertGoesToItsNextTrackAndPreviousBack() {
        RootActivity root = TestBackend.visitor();
        play(root, "belriro://concert/100");
        View controls = showPlayer(root).getView();
        // the concert's page lists the tracks it plays through
        assertTrue(Screens.shows(Screens.fragment(root, ProductContentFragment.class).getView(), "Harbour Lights"));
        VideoPlayerService service = root.getPlayerService();
        // The mini player's title shows the track that plays now.
        TextView playing = (TextView) root.findViewById(R.id.miniplayer_title);
        run(2);
        // The concert starts at its first track, index 0.
        assertEquals(0, service.getCurrentIndex());
        assertEquals("Lanterns", playing.getText().toString());
        controls.findViewById(R.id.next).performClick();
        run(1);
        assertEquals(1, service.getCurrentIndex());
        // After next, the second track must already be playing, not just selected.
        assertTrue(service.getDrmPlayer().isPlaying());
        assertEquals("Salt and Silver", playing.getText().toString());
        controls.findViewById(R.id.prev).performClick();
        run(1);
        assertEquals(0, service.getCurrentIndex());
    }

    @Test
    public void nextStaysInThePlayingPlaylistWhileAUserPlaylistIsOpen() throws Exception {
        RootActivity root = Screens.home();
        playThePlaylist(root);
        // A user playlist is opened while the editors' playlist plays, so the list on screen is
        // not the one playing.
        Screens.openMyPlaylist(root, "Morning mix");
        Screens.until("the user playlist's tracks", () -> Screens.shows(Screens.fragment(root, ProductPageListContentFragment.class).getView(), "Lanterns"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        // Next from the notification, with the app in the background.
        tapNotification(root.getPlayerService(), "Next");
        run(2);
        // The second track of the playing playlist, not a track from the user playlist on screen.
        assertEquals("Last Train Home", root.getPlayerService().getCurrentTrack().getTitle());
    }

    @Test
    public void inShuffleEveryTrackOfTheListPlaysAsEachOneEnds() {
        RootActivity root = TestBackend.visitor();
        playThePlaylist(root, 300, "Aria of the Lamps");
        showPlayer(root).getView().findViewById(R.id.shuffle).performClick();
        // The set starts with the title playing when shuffle is turned on.
        Set<String> played = new HashSet<>(Collections.singleton(root.getCurrentContent().getTitle()));
        for (int i = 0; i < 4; i++) {
            // The clock jumps 181 s so the playing track ends, then two seconds let the next one
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
            run(2);
            played.add(root.getCurrentContent().getTitle());
        }
        // The start and four endings give five readings, which must cover exactly the playlist's
        // four tracks.
        assertEquals(new HashSet<>(Arrays.asList("Nocturne in Blue", "Glass Waltz", "Quiet Hours", "Aria of the Lamps")), played);
    }

    /** Opens the playlist Electronic Dawn (Neon Platform, Last Train Home, Salt and Silver), which plays its first track. */
    static void playThePlaylist(RootActivity root) {
        // Playlist 302, waiting until its list shows Salt and Silver.
        playThePlaylist(root, 302, "Salt and Silver");
    }

    /** Opens an editors' playlist from its link, which plays its first track, once its list shows that track. */
    static void playThePlaylist(RootActivity root, long id, String track) {
        Screens.openLink(root, "belriro://playlist-curated/" + id);
        // The fragment is checked for null first, because the page may not be open yet while this
        // is polled.
        Screens.until("the playlist's tracks", () -> Screens.fragment(root, PlaylistsTracksContentFragment.class) != null
                && Screens.shows(Screens.fragment(root, PlaylistsTracksContentFragment.class).getView(), track));
        run(2);
    }

    /** Plays the playlist from its last track, tapped in its list; gives the player's controls. */
    static View playThePlaylistsLastTrack(RootActivity root) {
        playThePlaylist(root);
        int before = media().size();
        Screens.tapRow((RecyclerView) Screens.fragment(root, PlaylistsTracksContentFragment.class).getView()
                .findViewById(R.id.dummyfrag_scrollableview), "Salt and Silver");
        // The tap counts as done once the engine fetches that track's preview.
        until("the tapped track's player", () -> mediaSince(before).contains("GET /media/1002/preview.mp4"));
        run(2);
        return showPlayer(root).getView();
    }

    @Test
    public void withShuffleNextGoesOnFromTheLastTrackAndPlaysEachTrackOnce() {
        RootActivity root = TestBackend.visitor();
        View controls = playThePlaylistsLastTrack(root);
        VideoPlayerService service = root.getPlayerService();
        // Index 2 is the last of the playlist's three tracks.
        assertEquals(2, service.getCurrentIndex());
        controls.findViewById(R.id.shuffle).performClick();
        Set<Integer> played = new HashSet<>(Collections.singleton(service.getCurrentIndex()));
        // Two nexts after the starting track: with shuffle on, the three indices must all differ.
        for (int i = 1; i < 3; i++) {
            controls.findViewById(R.id.next).performClick();
            run(1);
            played.add(service.getCurrentIndex());
        }
        assertEquals(3, played.size());
        // every track has played once in this round, and without repeat it ends there
        int last = service.getCurrentIndex();
        controls.findViewById(R.id.next).performClick();
        run(1);
        // With repeat off, next at the end of the round must leave the index where it is.
        assertEquals(last, service.getCurrentIndex());
    }

    @Test
    public void inTheMiniPlayerAListGoesOnToItsNextTrackWhenOneEnds() {
        RootActivity root = TestBackend.visitor();
        playThePlaylist(root);
        showPlayer(root).getView().findViewById(R.id.btnMiniPlayer).performClick();
        int before = media().size();
        // In the mini player no controls are used: the clock jumps past the end of the track so
        // the list moves on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        until("the next track", () -> mediaSince(before).contains("GET /media/1302/preview.mp4"));
        // The playlist's second track follows its first.
        assertEquals("Last Train Home", root.getCurrentContent().getTitle());
    }

    @Test
    public void theServiceGivesItsLocksBackWhenItEnds() {
        RootActivity root = TestBackend.visitor();
        // The wake lock the app took at start must be held while it runs.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        root.getPlayerService().onDestroy(); // as Android does once the service is stopped
        assertFalse(lock.isHeld());
    }

    @Test
    public void withRepeatOnTheEndOfAListStartsItAgain() {
        RootActivity root = TestBackend.visitor();
        View controls = playThePlaylistsLastTrack(root);
        // Turns repeat on before the clock jumps past the end of the last track.
        controls.findViewById(R.id.loop).performClick();
        controls.findViewById(R.id.btnMiniPlayer).performClick();
        int before = media().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        until("the first track", () -> mediaSince(before).contains("GET /media/1301/preview.mp4"));
        // The list has started again from its first track.
        assertEquals("Neon Platform", root.getCurrentContent().getTitle());
    }
}
