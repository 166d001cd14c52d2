package com.belriro.app.ui;

import static org.junit.Assert.assertTrue;

import com.belriro.app.TestBackend;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void firstStartShowsTheSignInPanel() {
        ActivityController<StartAppActivity> controller = Robolectric.buildActivity(StartAppActivity.class).setup();
        StartAppActivity activity = controller.get();
        TestBackend.await("the sign-in panel", () -> activity.findViewById(com.belriro.app.R.id.activity_login_layout) != null
                && activity.findViewById(com.belriro.app.R.id.activity_login_layout).getVisibility() == android.view.View.VISIBLE);
        List<String> texts = TestBackend.visibleTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sign in", "Register", "Free tour")));
        assertTrue(TestBackend.server().requests().containsAll(Arrays.asList("POST /oauth2/token", "GET /settings")));
    }
}
