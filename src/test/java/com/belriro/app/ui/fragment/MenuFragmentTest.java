/*
 * Drives RootActivity's drawer under Robolectric against the test backend, as a signed-in account
 * and as a visitor. Each step clicks a view, lets the main looper run so the drawer slides and
 * fragment changes commit, then checks the drawer state or the fragment in the content container.
 * The helpers keep that order: openDrawer clicks the menu button and then settles, and shown
 * settles before it reads the container. The first test ends by signing out through Settings and
 * following the started LoginActivity back to the start screen.
 */
package com.belriro.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.utils.AppPrefs;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer of RootActivity: its entries, the followed artists, signing out, and the visitor's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    /**
     * Runs once before the class's tests; the tests later read the requests recorded by
     * TestBackend.server().
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void clicks() {
        TestBackend.enableClicks();
    }

    /** The drawer slides as frames are drawn: moves the clock and lets it settle, as drawing would. */
    private static void settle(RootActivity root) {
        DrawerLayout layout = (DrawerLayout) root.findViewById(R.id.activity_base_drawer_layout);
        // Twenty steps of 50 ms give one second of looper time, and computeScroll after each step
        // advances the drawer's slide by the time that passed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            layout.computeScroll();
        }
    }

    private static Fragment shown(RootActivity root) {
        // Settling first lets the click's fragment transaction commit and the drawer close before
        // the container is read.
        settle(root);
        return root.getSupportFragmentManager().findFragmentById(R.id.container_root);
    }

    private static void openDrawer(RootActivity root) {
        DrawerLayout layout = (DrawerLayout) root.findViewById(R.id.activity_base_drawer_layout);
        root.findViewById(R.id.activity_base_menu).performClick();
        settle(root);
        // Fails here if the menu button did not open the drawer, so no later tap lands on a closed
        // drawer.
        assertTrue(layout.isDrawerOpen(root.findViewById(R.id.activity_base_menu_fragment)));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndSignOutReturnsToTheStart() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        View drawer = root.findViewById(R.id.activity_base_menu_fragment);
        DrawerLayout layout = (DrawerLayout) root.findViewById(R.id.activity_base_drawer_layout);
        openDrawer(root);
        // Both rows come from the backend, so the test waits for the followed artist and the
        // last-played title before any drawer row is tapped.
        TestBackend.await("the followed artist and the last played", () -> TestBackend.visibleTexts(root).contains("Ilse Marrow")
                && TestBackend.visibleTexts(root).contains("Live at Harbour Hall"));
        drawer.findViewById(R.id.fragment_menu_mymusic).performClick();
        assertTrue(shown(root) instanceof MyNewMusicFragment);
        assertFalse(layout.isDrawerOpen(drawer));

        openDrawer(root);
        drawer.findViewById(R.id.fragment_menu_home).performClick();
        assertTrue(shown(root) instanceof HomeFragment);

        openDrawer(root);
        ListView artists = (ListView) drawer.findViewById(R.id.fragment_menu_listview);
        // Position getHeaderViewsCount() is the first artist row past the list's header views;
        // with no headers it is 0.
        artists.performItemClick(null, artists.getHeaderViewsCount(), 0);
        assertTrue(shown(root) instanceof ArtistPageFragment);
        // The artist page gets the tapped People under "ITEM"; the first followed artist is
        // expected to have id 3.
        assertEquals(3L, ((com.belriro.app.model.People) shown(root).getArguments().getSerializable("ITEM")).getPeopleId());

        openDrawer(root);
        android.support.v7.widget.RecyclerView lastPlayed = (android.support.v7.widget.RecyclerView) drawer.findViewById(R.id.rv_watching);
        // Counting requests before the tap lets sent(before, ...) match only requests made after
        // it; the pattern accepts the path with or without a query string.
        int before = TestBackend.server().requests().size();
        lastPlayed.getChildAt(0).performClick();
        assertTrue(shown(root) instanceof com.belriro.app.ui.fragment.productpage.ProductPageContentFragment);
        TestBackend.await("the last played content", () -> TestBackend.sent(before, "GET /contents/100(\\?.*)?"));

        openDrawer(root);
        drawer.findViewById(R.id.fragment_menu_settings).performClick();
        assertTrue(shown(root) instanceof SettingsFragment);
        TestBackend.await("the log-out button", () -> root.findViewById(R.id.settings_list_disconnect) != null);

        root.findViewById(R.id.settings_list_disconnect).performClick();
        // Signing out starts LoginActivity, finishes RootActivity, marks the next connection as
        // the first and leaves the refresh token null or empty.
        Intent login = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(root.isFinishing());
        assertTrue(AppPrefs.isFirstConnection(root));
        assertTrue(AppPrefs.getRefreshToken(root) == null || AppPrefs.getRefreshToken(root).isEmpty());

        // Builds LoginActivity from the intent the sign-out started; back from it must lead to
        // StartAppActivity.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.onBackPressed();
        assertEquals(StartAppActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myMusicInTheDrawerOpensOverMyMusicOpenedFromALink() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        View drawer = root.findViewById(R.id.activity_base_menu_fragment);
        // The link opens My Music first and Settings then opens over it, so the drawer entry is
        // checked when My Music was already opened once.
        Screens.openLink(root, "belriro://my-music");
        assertTrue(shown(root) instanceof MyNewMusicFragment);
        openDrawer(root);
        drawer.findViewById(R.id.fragment_menu_settings).performClick();
        assertTrue(shown(root) instanceof SettingsFragment);
        openDrawer(root);
        drawer.findViewById(R.id.fragment_menu_mymusic).performClick();
        assertTrue(shown(root) instanceof MyNewMusicFragment);
    }

    @Test
    public void visitorDrawerOffersSignIn() {
        RootActivity root = TestBackend.visitor();
        View drawer = root.findViewById(R.id.activity_base_menu_fragment);
        // A visitor's drawer has no Settings entry at all; the view is missing even before the
        // drawer opens.
        assertNull(drawer.findViewById(R.id.fragment_menu_settings));

        openDrawer(root);
        drawer.findViewById(R.id.btn_signin_visitor).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());
    }
}
