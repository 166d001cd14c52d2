/*
 * Drives the signed-in and visitor flows through the real screens, then reads the analytics hits
 * back from Robolectric's captured log under the GAv4 tag. Hits are matched by query-string fields
 * such as &t, &cd and &cd1. Each test runs the main looper through TestBackend.await until the
 * awaited hit or view appears, then asserts on the hits.
 */
package com.belriro.app;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Screen and event hits reach the analytics tracker with the visitor/subscriber dimension; tags reach the engagement agent. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    @BeforeClass
    public static void backend() {
        // Must run before Robolectric creates the application, so that the app's API address
        // points at the test server.
        TestBackend.server();
    }

    /** The hits the analytics stand-in was given, as it logs them. */
    private static List<String> hits(String... parts) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            boolean all = true;
            // A log entry counts only if it contains every given part as a substring; with no
            // parts, every GAv4 entry matches.
            for (String part : parts) all &= item.msg.contains(part);
            if (all) found.add(item.msg);
        }
        return found;
    }

    @Test
    public void subscriberScreensAndLastPlayedTapAreSentWithTheirUserId() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        TestBackend.await("the home screen hit", () -> !hits("&t=screenview", "&cd=Home - ", "&cd1=Subscriber").isEmpty());

        // the drawer's last played row, tapped as a person would
        RecyclerView lastPlayed = (RecyclerView) root.findViewById(R.id.rv_watching);
        TestBackend.await("the last played row", () -> lastPlayed.getChildCount() > 0);
        lastPlayed.getChildAt(0).performClick();

        List<String> events = hits("&t=event", "&ec=Tile click", "&ea=Last Played", "&el=Tile click - Last Played");
        // Exactly one matching event is required, so a tap sent twice fails; on failure the
        // message dumps all GAv4 entries.
        assertTrue(ShadowLog.getLogsForTag("GAv4").toString(), events.size() == 1);
        assertTrue(events.get(0), events.get(0).contains("&cd1=Subscriber") && events.get(0).contains("&uid=1001"));
        // the sign-in is tagged for the engagement agent too
        assertTrue(ShadowLog.getLogsForTag("EngagementAgent").stream().anyMatch(item -> item.msg.equals("tag login_email")));
    }

    @Test
    public void freeTourScreensAreSentAsVisitor() {
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        TestBackend.await("the sign-in panel", () -> start.findViewById(R.id.activity_startapp_free_tour).hasOnClickListeners());
        start.findViewById(R.id.activity_startapp_free_tour).performClick();
        // The Free tour click starts the next screen asynchronously, so the intent is only peeked
        // here and taken on the next line.
        TestBackend.await("the visitor's home", () -> shadowOf(start).peekNextStartedActivity() != null);
        TestBackend.openRoot(shadowOf(start).getNextStartedActivity());
        TestBackend.await("a home screen hit", () -> !hits("&t=screenview", "&cd=Home - ").isEmpty());

        // Passes when no Home screen hit carries the Subscriber dimension and at least one carries
        // Visitor.
        assertTrue(hits("&t=screenview", "&cd=Home - ").toString(), hits("&cd1=Subscriber", "&cd=Home - ").isEmpty()
                && !hits("&t=screenview", "&cd=Home - ", "&cd1=Visitor").isEmpty());
    }
}
