package com.belriro.app.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.utils.AppPrefs;
import java.time.Duration;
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
        return openDrawer(TestBackend.signIn("anna.lind@example.com", "Secret123"));
    }

    /** The same from the intent the sign-in opened RootActivity with (a returning user's next start). */
    public static RootActivity openDrawer(Intent intent) {
        RootActivity root = TestBackend.openRoot(intent);
        TestBackend.await("the account read at the start", () -> AppPrefs.getUserAccount(root) != null);
        idle(5);
        root.findViewById(R.id.txtGotIt).performClick();
        idle(2);
        root.findViewById(R.id.activity_base_menu).performClick();
        slideDrawer(root);
        return root;
    }

    /** Taps an entry of the open drawer, which then closes. */
    public static void tap(RootActivity root, int entryId) {
        root.findViewById(entryId).performClick();
        slideDrawer(root);
    }

    /** The drawer slides on drawing frames, which Robolectric doesn't draw: runs them. */
    private static void slideDrawer(RootActivity root) {
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.activity_base_drawer_layout);
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Opens Settings from the open drawer and taps the row of a section (0 personal info ... 4 more information). */
    public static void settingsSection(RootActivity root, int row) {
        tap(root, R.id.fragment_menu_settings);
        idle(1);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.settings_list_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(1);
    }

    /** The fragment shown in the settings pane (a section or one of its editors). */
    public static Fragment settingsPane(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    public static Fragment menu(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.activity_base_menu_fragment);
    }

    /** The texts a person can read in a fragment's view. */
    public static List<String> texts(Fragment fragment) {
        return TestBackend.visibleTexts(fragment.getView());
    }

}
