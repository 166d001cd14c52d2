package com.belriro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.content.ComponentName;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once for the test run and points the app at it; runs the main looper for the app. */
public final class TestBackend {
    private static BackendServer server;
    private static final List<org.robolectric.android.controller.ActivityController<RootActivity>> screens = new ArrayList<>();

    private TestBackend() {
    }

    /** Call from a static initializer or @BeforeClass, before Robolectric creates the application. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("belriro.api.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (callbacks of the app's HTTP calls land there) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app is quiet: no new request to the backend and nothing due on the looper for longer than the backend takes to answer. */
    public static void awaitQuiet() {
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        int requests = -1;
        while (quiet < 20 && System.currentTimeMillis() < end && server != null) {
            int now = server.requests().size();
            quiet = now == requests && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            requests = now;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in through LoginActivity as a person would (e-mail, password, the sign-in button) and returns the
     * intent of the screen it opens: RootActivity, or BoardingActivity for an account that follows no artist.
     */
    public static Intent signIn(String email, String password) {
        server();
        enableClicks();
        // a device has an ANDROID_ID, which the app registers as the device's id; Robolectric's has none
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try {
            releaseAlbumArtTasks();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_validate).performClick();
        Intent[] next = new Intent[1];
        await("the screen after sign-in", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Opens RootActivity with the intent the app started it with. As Android would, the player service that
     * RootActivity binds is created and its binder handed to the connection.
     */
    public static RootActivity openRoot(Intent intent) {
        endStreamsOfEarlierTests();
        // This device has seen the player tutorial that a first playback from a product page offers: its pulse
        // animation starts itself again at each end, which Robolectric's looper would run for ever.
        com.belriro.app.utils.AppPrefs.setTutorialPlayer(RuntimeEnvironment.getApplication(), true);
        VideoPlayerService service = Robolectric.buildService(VideoPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VideoPlayerService.class), service.onBind(intent));
        // a device shows one RootActivity: the one this test opened before (another account's) is closed
        for (org.robolectric.android.controller.ActivityController<RootActivity> earlier : screens) {
            if (earlier.get().getApplication() == RuntimeEnvironment.getApplication() && !earlier.get().isDestroyed()) {
                earlier.pause().stop().destroy();
            }
        }
        org.robolectric.android.controller.ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Each test is a new device of its account, and the players of earlier tests (their RootActivities never close,
     * and a page they opened may start one late) would keep their stream sessions beating for ever, so the account's
     * next stream would be refused as a second one: those heartbeats are stopped and the server forgets every session.
     */
    private static void endStreamsOfEarlierTests() {
        try {
            java.lang.reflect.Field field = RootActivity.class.getDeclaredField("heartBeatManager");
            field.setAccessible(true);
            java.lang.reflect.Field running = HeartBeatManager.class.getDeclaredField("running");
            running.setAccessible(true);
            for (org.robolectric.android.controller.ActivityController<RootActivity> earlier : screens) {
                HeartBeatManager heartBeat = (HeartBeatManager) field.get(earlier.get());
                // a heartbeat that never started has nothing to end (and no address to send the end to)
                if (running.getBoolean(heartBeat)) {
                    heartBeat.stop();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server().endStreams();
    }

    /** A content as the signed-in user of the app gets it (with its stream data), asked with that user's token. */
    public static com.belriro.app.model.content.Content content(Activity app, long id) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + "/contents/" + id).openConnection();
            c.setRequestProperty("Authorization", "BEARER " + com.belriro.app.utils.AppPrefs.getAccessToken(app));
            try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                return new com.google.gson.Gson().fromJson(in, com.belriro.app.model.content.ContentsResponse.class).getContents().get(0);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a request matching the pattern reached the backend since the given count of requests. */
    public static boolean sent(int since, String pattern) {
        List<String> all = server().requests();
        return all.subList(since, all.size()).stream().anyMatch(r -> r.matches(pattern));
    }

    /** How many requests so far start with the given one. */
    public static long asked(String request) {
        return server().requests().stream().filter(r -> r.startsWith(request)).count();
    }

    /** Launches StartAppActivity and waits for its sign-in panel (Register, Free tour, Sign in). */
    public static StartAppActivity startUntilPanel() {
        try {
            releaseAlbumArtTasks(); // an earlier test's playback may hold the AsyncTask queue that the start uses
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        await("the sign-in panel", () -> start.findViewById(R.id.activity_login_layout).getVisibility() == View.VISIBLE);
        return start;
    }

    /** Enters the app through the start screen's Free tour, as a visitor. */
    public static RootActivity visitor() {
        StartAppActivity start = startUntilPanel();
        start.findViewById(R.id.activity_startapp_free_tour).performClick();
        Intent[] next = new Intent[1];
        await("the visitor home", () -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return openRoot(next[0]);
    }

    /** The messages of the dialogs on screen. */
    public static List<String> shownMessages() {
        List<String> messages = new ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** The texts of the visible views of an activity, as a person would read them. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * ButterKnife's click listeners let one click through, then wait for a runnable posted to the main looper before
     * they let the next one through. That flag is static: a test that ends before the looper runs the runnable leaves
     * every later ButterKnife click ignored. Call from @Before.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * VideoPlayerService loads album art in an AsyncTask that waits for Glide, whose answer goes to the main looper of
     * the test that played: once that test ends the task waits for ever and blocks the shared AsyncTask queue. This
     * interrupts such tasks and starts the next test with a new Glide.
     */
    public static void releaseAlbumArtTasks() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        for (int i = 0; i < 100 && !done.await(100, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.bumptech.glide.request.RequestFutureTarget")) {
                        thread.getKey().interrupt();
                        break;
                    }
                }
            }
        }
        if (done.getCount() != 0) {
            throw new AssertionError("an AsyncTask stays blocked");
        }
        // Glide's loads of this test can no longer finish (their answers went to this test's looper), and a later
        // load of the same image would wait on them: the next test starts with a new Glide
        java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }
}
