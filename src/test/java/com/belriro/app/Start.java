package com.belriro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.belriro.app.ui.RootActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command of the README (not a test: the suite skips it by its name):
 * {@code mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 * Starts the backend stand-in, launches the manifest's LAUNCHER activity as the host would, with
 * BelriRoApplication pointed at the stand-in, follows the screens it opens until one settles, and
 * prints the visible texts of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BelriRoApplication.class)
public class Start {

    @Test
    public void start() {
        TestBackend.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        Activity screen = launch(intent);
        for (int hop = 0; hop < 5; hop++) {
            settle(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = launch(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestBackend.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }

    private static Activity launch(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (name.equals(RootActivity.class.getName())) {
            return TestBackend.openRoot(intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + name, e);
        }
    }

    /** Runs the main looper until the visible texts and the backend's requests stay the same for one second (at most 20 s). */
    private static void settle(Activity screen) {
        long end = System.currentTimeMillis() + 20000;
        long stableSince = System.currentTimeMillis();
        List<String> texts = TestBackend.visibleTexts(screen);
        int requests = TestBackend.server().requests().size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            List<String> nowTexts = TestBackend.visibleTexts(screen);
            int nowRequests = TestBackend.server().requests().size();
            if (!nowTexts.equals(texts) || nowRequests != requests || shadowOf(screen).peekNextStartedActivity() != null) {
                texts = nowTexts;
                requests = nowRequests;
                stableSince = System.currentTimeMillis();
                if (shadowOf(screen).peekNextStartedActivity() != null) {
                    return;
                }
            }
        }
    }
}
