/*
 * Tests casting end to end on Robolectric. connect signs in, opens My music, clicks the first
 * shown route button, picks the first device in the chooser, then waits for CastManager to report
 * a session. newProcess resets the CastManager singleton's fields and the MediaRouter singleton
 * before and after each test, so no session or listener carries over between tests. awaitCast
 * advances the main looper's clock one second per poll and hands started ChromecastService intents
 * to one service built on first use. That is how the session steps, the notification and the
 * device's status updates come through.
 */
package com.belriro.app.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.chromecast.dialog.LanguageSelectionDialog;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.google.android.gms.cast.MediaMetadata;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Casting: the cast button's route, the session with the device, the open content sent to it, its controls. */
@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {
    /**
     * Built by runServices on the first ChromecastService intent; JUnit makes a new test instance
     * for each test, so each test starts with none.
     */
    private ServiceController<ChromecastService> service;

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @After
    public void endProcess() throws Exception {
        // Resetting again after the test stops the position timer and drops the cast connection
        // this test opened.
        newProcess();
    }

    @Before
    public void newProcess() throws Exception {
        // The cast manager and the media router live as long as the process: start them afresh, as in a new one.
        for (Field f : CastManager.class.getDeclaredFields()) {
            // Static and final fields are left as they are, and so is messageReceiver.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())
                    || f.getName().equals("messageReceiver")) {
                continue;
            }
            f.setAccessible(true);
            // A running position timer is cancelled before its field is cleared, so its scheduled
            // tasks stop.
            if (f.getName().equals("positionTimer") && f.get(CastManager.INSTANCE) != null) {
                ((java.util.Timer) f.get(CastManager.INSTANCE)).cancel();
            }
            if (f.get(CastManager.INSTANCE) instanceof com.google.android.gms.common.api.GoogleApiClient) {
                // the old process's connection ends with it: the device sends it nothing more
                ((com.google.android.gms.common.api.GoogleApiClient) f.get(CastManager.INSTANCE)).disconnect();
            }
            Class<?> t = f.getType();
            // The reset values are: booleans false, except playing, which becomes true; ints 0;
            // longs 0, except resumePosition, which is set to -1; listeners a new empty list;
            // every other field null.
            f.set(CastManager.INSTANCE, t == boolean.class ? (Object) f.getName().equals("playing") : t == int.class ? (Object) 0
                    : t == long.class ? (Object) (f.getName().equals("resumePosition") ? -1L : 0L) : f.getName().equals("listeners") ? new java.util.ArrayList<>() : null);
        }
        Field router = MediaRouter.class.getDeclaredField("instance");
        router.setAccessible(true);
        // Clearing MediaRouter's static instance field drops the router of the earlier test.
        router.set(null, null);
    }

    /** Android runs the services the app starts: one ChromecastService, created once, given each intent. */
    void runServices() {
        Intent intent;
        // Drains the queue of started services; intents for any other service are taken off and
        // ignored.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && ChromecastService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(ChromecastService.class, intent).create();
                }
                // Every ChromecastService intent, the first one included, is then run through
                // startCommand.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Lets time pass on the device and in the app (the cast session's steps wait seconds), running what it starts. */
    void awaitCast(String what, BooleanSupplier condition) {
        TestBackend.await(what, () -> {
            // Each poll moves the looper's clock forward one second, so the cast session's delayed
            // steps run without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runServices();
            return condition.getAsBoolean();
        });
    }

    static MediaRouteButton castButton(View view) {
        // A depth-first search that returns the first MediaRouteButton that is shown and has a
        // route selector, or null when none does.
        if (view instanceof MediaRouteButton && view.isShown() && ((MediaRouteButton) view).getRouteSelector() != null) {
            return (MediaRouteButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MediaRouteButton found = castButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in, opens My music (its cast button) and casts to the TV the button offers. */
    RootActivity connect() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        // Lets two simulated seconds of startup, and the services it starts, run before the deep
        // link is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runServices();
        root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("belriro://my-music")));
        awaitCast("the cast button", () -> castButton(root.getWindow().getDecorView()) != null);
        castButton(root.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = null;
        // The last showing AlertDialog found is taken as the route chooser.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                chooser = (AlertDialog) d;
            }
        }
        // The chooser's first list item must be the expected device name, and clicking it starts
        // the session.
        assertEquals("Living room TV", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser.getListView()).performItemClick(0);
        // Waits until CastManager reports the connection, which the session setup reaches only
        // after simulated seconds pass.
        awaitCast("the cast session", () -> CastManager.INSTANCE.isConnected());
        return root;
    }

    Notification castNotification(Context context) {
        // Reads the notification with id 1234 from Robolectric's notification manager; it is null
        // until the app has posted it.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
    }

    /** Opens a playlist's page while casting: the page sends its tracks to the device. */
    void castPlaylist(RootActivity root) {
        root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("belriro://playlist-curated/302")));
        // The playlist counts as cast once the remote player has media info.
        awaitCast("the first track on the TV", () -> CastManager.INSTANCE.getRemotePlayer().getMediaInfo() != null);
    }

    @Test
    public void theOpenPlaylistIsCastToTheChosenDevice() {
        RootActivity root = connect();
        assertEquals("Living room TV", CastManager.INSTANCE.getDeviceName());

        castPlaylist(root);
        assertEquals("Casting to Living room TV",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // The first track of playlist 302 must be sent as content id 1301.
        assertEquals("1301", CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getContentId());
        awaitCast("the cast notification", () -> castNotification(root) != null);
        assertEquals("Neon Platform - DARIO QUELL", String.valueOf(castNotification(root).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Casting to Living room TV", String.valueOf(castNotification(root).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(CastManager.INSTANCE.isPlaying());
    }

    @Test
    public void theExpandedControlsPauseResumeAndSeekOnTheDevice() throws Exception {
        RootActivity root = connect();
        castPlaylist(root);
        // a tap on the cast notification opens the expanded controls
        Intent tapped = shadowOf(castNotification(root).contentIntent).getSavedIntent();
        ChromeCastExpandedControlsActivity controls = Robolectric.buildActivity(ChromeCastExpandedControlsActivity.class, tapped).setup().get();
        View toggle = controls.findViewById(R.id.button_play_pause_toggle);
        // The toggle's tag carries the player state, PLAYING or PAUSED, as the device reports it.
        awaitCast("the player state on the toggle", () -> "PLAYING".equals(toggle.getTag()));

        toggle.performClick();
        awaitCast("paused", () -> "PAUSED".equals(toggle.getTag()));
        assertFalse(CastManager.INSTANCE.isPlaying());
        long paused = CastManager.INSTANCE.getRemotePlayer().getApproximateStreamPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The approximate position stays the same through three simulated seconds, which shows
        // that the device really paused.
        assertEquals(paused, CastManager.INSTANCE.getRemotePlayer().getApproximateStreamPosition());

        SeekBar seekBar = (SeekBar) controls.findViewById(R.id.seek_bar);
        seekBar.setProgress(60);
        // setProgress does not fire onStopTrackingTouch, so the listener is called here as a
        // finished drag would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 60 must land at 60000 in the stream position, which the remote player gives in
        // milliseconds.
        awaitCast("the seek", () -> CastManager.INSTANCE.getRemotePlayer().getApproximateStreamPosition() == 60000);

        toggle.performClick();
        // A position past 60000 shows that playback resumed from the seek point rather than
        // restarting.
        awaitCast("playing again", () -> "PLAYING".equals(toggle.getTag())
                && CastManager.INSTANCE.getRemotePlayer().getApproximateStreamPosition() > 60000);
    }

    @Test
    public void theSubtitlesChosenInTheExpandedControlsPlayOnTheDevice() throws Exception {
        RootActivity root = connect();
        // a tap on the artist's concert (its stream has subtitles) casts it
        Screens.openLink(root, "belriro://artist/the-copper-hollows/2");
        // Waits for the artist page's tracks fragment to exist and to show the concert's title.
        awaitCast("the artist's concert", () -> Screens.fragment(root, ArtistPageTracksFragment.class) != null
                && Screens.shows(Screens.fragment(root, ArtistPageTracksFragment.class).getView(), "Rust and Rain Tour"));
        Screens.tapRow((RecyclerView) Screens.fragment(root, ArtistPageTracksFragment.class).getView()
                .findViewById(R.id.dummyfrag_scrollableview), "Rust and Rain Tour");
        awaitCast("the concert on the TV", () -> castNotification(root) != null && CastManager.INSTANCE.getRemotePlayer().getMediaInfo() != null);
        Intent tapped = shadowOf(castNotification(root).contentIntent).getSavedIntent();
        ChromeCastExpandedControlsActivity controls = Robolectric.buildActivity(ChromeCastExpandedControlsActivity.class, tapped).setup().get();
        List<String> played = new ArrayList<>();
        CastManager.INSTANCE.addStatusCallback(new CastStatusListener() {
            @Override
            public void onStatusChanged(CastMediaStatus status) {
                // Each status is recorded as contentId:subtitlesId; string concatenation writes a
                // missing subtitles id as null, which the later check for 1103:null relies on.
                if (status != null) played.add(status.getContentId() + ":" + status.getSubtitlesId());
            }

            @Override
            public void onSessionEnded() {
            }
        });
        // the device reports the languages of the concert it plays
        View captions = controls.getButtonImageViewAt(0);
        // The captions button becomes shown and enabled only once the device has reported the
        // stream's languages.
        awaitCast("the captions button", () -> captions.isShown() && captions.isEnabled());
        captions.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language dialog is found through its fragment, which is tagged with the class name
        // of LanguageSelectionDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ((LanguageSelectionDialog) controls
                .getSupportFragmentManager().findFragmentByTag(LanguageSelectionDialog.class.getName())).getDialog();
        Screens.viewWithText(dialog.getWindow().getDecorView(), "English").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the device reports content 110 playing with English subtitles.
        awaitCast("the English subtitles on the TV", () -> played.contains("110:en"));
        assertEquals("English", CastManager.INSTANCE.getCurrentMetadata().getString(MediaMetadata.KEY_SUBTITLE));

        // a track of the artist cast next plays without the concert's subtitles
        Screens.tapRow((RecyclerView) Screens.fragment(root, ArtistPageTracksFragment.class).getView()
                .findViewById(R.id.dummyfrag_scrollableview), "Copper Sky");
        awaitCast("the track on the TV", () -> played.contains("1103:null"));
        // The next track must not carry over the concert's English subtitles.
        assertFalse(played.toString(), played.contains("1103:en"));
    }

    @Test
    public void theCastTutorialFollowsTheHomeTutorialOnce() throws Exception {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runServices();
        // "Got it" answers once the home tutorial's intro has played (it starts once the home page has loaded): a person
        // taps it until it does
        View gotIt = Screens.viewWithText(root.getWindow().getDecorView(), "Got it");
        // A one-element array lets the lambda keep, across polls, whether Got it has ever been
        // clickable.
        boolean[] offered = new boolean[1];
        awaitCast("the intro's end", () -> {
            offered[0] |= gotIt.isClickable();
            gotIt.performClick();
            // The wait ends only once Got it was clickable at some poll and no longer is, meaning
            // a tap was taken.
            return offered[0] && !gotIt.isClickable();
        });
        awaitCast("the cast tutorial", () -> Screens.viewWithText(root.getWindow().getDecorView(), "Touch to cast to your TV") != null);

        // a tap removes it; the next start of the app does not show it again
        ((View) Screens.viewWithText(root.getWindow().getDecorView(), "Touch to cast to your TV").getParent()).performClick();
        assertTrue(Screens.viewWithText(root.getWindow().getDecorView(), "Touch to cast to your TV") == null);
        // Resetting the singletons and opening RootActivity again with the same intent acts as the
        // next start of the app.
        newProcess();
        RootActivity again = TestBackend.openRoot(root.getIntent());
        // Six simulated seconds, each followed by the services it started, give the tutorial time
        // to show if it were going to.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runServices();
        }
        // The cast button or its menu item must be there, so the tutorial's absence is not just
        // the absence of the cast UI.
        assertTrue(castButton(again.getWindow().getDecorView()) != null || again.findViewById(R.id.menu_chromecast) != null);
        assertTrue(Screens.viewWithText(again.getWindow().getDecorView(), "Touch to cast to your TV") == null);
    }
}
