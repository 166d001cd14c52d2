/*
 * Drives the onboarding screen end to end. An account registered through the backend's web form
 * signs in and must land on BoardingActivity. The test then follows three artists by tapping the
 * first three grid cells and checks both the footer and the follows the backend recorded. Finally,
 * Next must open RootActivity. The backend is obtained once for the class and enableClicks runs
 * before every test, because each step relies on performClick reaching the app's listeners.
 */
package com.belriro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An account that follows no artist is asked, after sign-in, to follow three. */
@RunWith(RobolectricTestRunner.class)
public class BoardingActivityTest {
    @BeforeClass
    public static void backend() {
        // Called before any test, so whatever setup server() does happens before the first
        // activity is built.
        TestBackend.server();
    }

    @Before
    public void clicks() {
        TestBackend.enableClicks();
    }

    /** A new account, made through the stand-in's register page, follows no artist. */
    private static String newAccount(String password) throws IOException {
        // System.nanoTime() makes each generated address differ, so repeated calls in one run
        // never reuse an account.
        String email = "boarding." + System.nanoTime() + "@example.com";
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().baseUrl() + "/web/register").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The fields are joined without URL encoding, so the values passed in must not contain
            // '&' or '='.
            out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer; a status other than 200
        // fails here rather than later at sign-in.
        assertEquals(200, c.getResponseCode());
        return email;
    }

    @Test
    public void followingThreeArtistsLeadsHome() throws IOException {
        String email = newAccount("Board1ng9");
        Intent next = TestBackend.signIn(email, "Board1ng9");
        // An account that follows nothing must be sent to onboarding, not to RootActivity as in
        // the sign-in tests.
        assertEquals(BoardingActivity.class.getName(), next.getComponent().getClassName());

        // setup() runs create, start, resume and visible, so the grid and footer exist before they
        // are looked up.
        BoardingActivity boarding = Robolectric.buildActivity(BoardingActivity.class, next).setup().get();
        RecyclerView grid = (RecyclerView) boarding.findViewById(R.id.dummyfrag_scrollableview);
        View footer = boarding.findViewById(R.id.activity_onboarding_footer);
        TestBackend.await("the artists", () -> {
            // Robolectric never lays views out by itself, so each poll measures and lays the grid
            // out at 1080x1920; only then does RecyclerView create child cells, and the wait ends
            // once three are bound.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return grid.getChildCount() >= 3;
        });
        for (int i = 0; i < 3; i++) {
            // Before taps 0, 1 and 2 the footer must still be hidden; it may appear only after the
            // third follow.
            assertTrue(footer.getVisibility() != View.VISIBLE);
            grid.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Follows reach the backend asynchronously, so its record is polled until it holds exactly
        // three entries.
        TestBackend.await("three follows", () -> TestBackend.server().userState(email).getAsJsonArray("trackings").size() == 3);
        Set<String> types = new HashSet<>();
        for (JsonElement t : TestBackend.server().userState(email).getAsJsonArray("trackings")) {
            types.add(t.getAsJsonObject().get("ref_type").getAsString());
        }
        // Collecting ref types into a set means a one-element set proves that all three follows
        // have the same type, "people".
        assertEquals(java.util.Collections.singleton("people"), types);

        boarding.findViewById(R.id.activity_onboarding_next_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce enable clicks again
        Intent home = shadowOf(boarding).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), home.getComponent().getClassName());
        // Next must also finish onboarding, not just start RootActivity on top of it.
        assertTrue(boarding.isFinishing());
    }
}
