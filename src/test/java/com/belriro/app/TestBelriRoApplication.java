package com.belriro.app;

import java.lang.reflect.Method;
import org.robolectric.TestLifecycleApplication;

/**
 * The application of the tests: Robolectric takes it by its name in place of BelriRoApplication. After each test the
 * app first finishes what the test's last steps set going (a page's answers, the player it starts), so that none of
 * it lands in the next test.
 */
public class TestBelriRoApplication extends BelriRoApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestBackend.awaitQuiet();
    }
}
