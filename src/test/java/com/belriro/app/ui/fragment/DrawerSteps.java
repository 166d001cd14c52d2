package com.belriro.app.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps of the tests that start from the drawer: Anna signed in, the first-start overlay dismissed, the drawer open. */
public final class DrawerSteps {
    private DrawerSteps() {
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Signs Anna in, opens RootActivity, taps "Got it" on the first-start overlay and opens the drawer. */
    public static RootActivity openDrawer() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        idle(5);
        root.findViewById(R.id.txtGotIt).performClick();
        idle(2);
        root.findViewById(R.id.activity_base_menu).performClick();
        // the drawer slides on drawing frames, which Robolectric doesn't draw: run them
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.activity_base_drawer_layout);
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return root;
    }

    public static Fragment menu(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.activity_base_menu_fragment);
    }

    public static Fragment top(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.container_root);
    }

    /** The texts a person can read in a fragment's view. */
    public static List<String> texts(Fragment fragment) {
        List<String> texts = new ArrayList<>();
        collect(fragment.getView(), texts);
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
