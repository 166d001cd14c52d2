/*
 * Checks what AppPrefs keeps across app starts under Robolectric: the access and refresh tokens
 * saved at sign-in, and the visitor flag set by the free tour. Each test starts StartAppActivity,
 * waits through its shadow for the activity it launches, then reads the stored values from the
 * application context.
 */
package com.belriro.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preferences that keep the session: the tokens saved at sign-in and the visitor mode of the free tour. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Polls until the start activity has launched another one. The one-element array lets the
     * lambda hand back the intent it took, because getNextStartedActivity removes the intent from
     * the shadow's queue.
     */
    private static Intent next(StartAppActivity start) {
        Intent[] next = new Intent[1];
        TestBackend.await("the next screen", () -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tokensSavedAtSignInRenewTheSessionAtTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        TestBackend.signIn("anna.lind@example.com", "Secret123");
        String access = AppPrefs.getAccessToken(app);
        String refresh = AppPrefs.getRefreshToken(app);
        assertNotNull(access);
        // Sign-in must leave a non-empty refresh token with the visitor and first-connection flags
        // both off.
        assertFalse(refresh.isEmpty() || AppPrefs.isVisitorMode(app) || AppPrefs.isFirstConnection(app));

        // the app starts again: the stored refresh token is exchanged (the backend takes each one once)
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        assertEquals(RootActivity.class.getName(), next(start).getComponent().getClassName());
        // Both tokens must differ after the restart, so the start screen renewed the session
        // through the refresh token instead of reusing the stored access token.
        assertNotEquals(access, AppPrefs.getAccessToken(app));
        assertNotEquals(refresh, AppPrefs.getRefreshToken(app));
        assertFalse(AppPrefs.getRefreshToken(app).isEmpty());
    }

    @Test
    public void theFreeTourIsKeptAsVisitorModeUntilTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // Waits until the panel has set its click listener, since a click made before that would
        // do nothing.
        TestBackend.await("the sign-in panel", () -> start.findViewById(R.id.activity_startapp_free_tour).hasOnClickListeners());
        start.findViewById(R.id.activity_startapp_free_tour).performClick();
        assertEquals(RootActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(AppPrefs.isVisitorMode(app));
        assertNotNull(AppPrefs.getAccessToken(app));

        // A new start turns visitor mode off, so the flag lasts only for the start in which it was
        // set.
        Robolectric.buildActivity(StartAppActivity.class).setup();
        assertFalse(AppPrefs.isVisitorMode(app));
    }
}
