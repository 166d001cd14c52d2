/*
 * Signs in and uses Home as a finger would: raw touch events on the Discover pager, tab selection
 * for Explore and the artists list, the sort dialog, and taps on views found by text. After each
 * action Screens.settle runs the main looper for a second of app time, so page changes end before
 * Screens.top is checked. Backend work is awaited through TestBackend, and the recorded requests
 * show which endpoint and range each screen asked for. One test runs at tablet size, where
 * Discover is a list of modules with a carousel.
 */
package com.belriro.app.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.eventpage.EventPageFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.brarolix.weplayer.video.live.LivePlayerFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Home after sign-in: the Discover pager, Explore, the artists list and their tiles, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Ready once the Discover pager has an adapter with at least one page, so callers may swipe
     * right away.
     */
    private static RootActivity home() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        TestBackend.await("the Discover pages", () -> discover(root).getAdapter() != null && discover(root).getAdapter().getCount() > 0);
        return root;
    }

    private static ViewPager discover(RootActivity root) {
        return (ViewPager) root.findViewById(R.id.discover_view_pager);
    }

    /** A finger on the Discover page: a tap, or a swipe up to the next page. */
    private static void touch(View view, boolean swipeUp) {
        // All events share the down time t and follow it at 10, 20 and 30 ms; a tap stays at (100,
        // 800), while a swipe climbs through 800, 600, 400 and 200, which is 600 pixels up in 30
        // ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        if (swipeUp) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, swipeUp ? 200 : 800, 0));
        Screens.settle();
    }

    /**
     * Unlike Screens.viewWithText, this ignores visibility, so it also finds text in hidden views;
     * the Explore test checks isShown on what it finds.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Selects the tab, settles, then takes the fragment at index tab in the top page's child
     * manager; gives null while the base pager has no adapter.
     */
    private static Fragment page(RootActivity root, int tab) {
        ((TabLayout) root.findViewById(R.id.activity_base_tablayout)).getTabAt(tab).select();
        Screens.settle();
        return ((ViewPager) root.findViewById(R.id.activity_base_pager)).getAdapter() == null ? null
                : Screens.top(root).getChildFragmentManager().getFragments().get(tab);
    }

    @Test
    public void discoverPagesSwipeAndATapOpensTheArtistThenTheCollection() {
        RootActivity root = home();
        assertTrue(TestBackend.server().requests().contains("GET /modules?filter=home%3A%3A%28home_wm%29"));
        ViewPager pager = discover(root);
        int first = pager.getCurrentItem();
        // A tap on the first Discover page leaves Home in place.
        touch(pager, false);
        assertTrue(Screens.top(root) instanceof HomeFragment);

        touch(pager, true);
        touch(pager, true);
        // Two upward swipes move two pages, one per swipe.
        assertEquals(first + 2, pager.getCurrentItem());
        touch(pager, false);
        assertTrue(String.valueOf(Screens.top(root)), Screens.top(root) instanceof ArtistPageFragment);

        // After back, one more swipe and a tap open the next item as an event page, whose modules
        // come from collection 400.
        root.onBackPressed();
        Screens.settle();
        touch(pager, true);
        touch(pager, false);
        assertTrue(String.valueOf(Screens.top(root)), Screens.top(root) instanceof EventPageFragment);
        TestBackend.await("the collection's modules", () -> TestBackend.visibleTexts(Screens.top(root).getView()).contains("Dario Quell"));
        assertTrue(TestBackend.server().requests().contains("GET /collections/400/modules?range=0-20"));
    }

    /** The nearest view that reacts to a tap, as a finger on the text would reach it. */
    private static View tappable(View view) {
        // Climbs from the view through its parents until one has a click listener; the given view
        // is returned when it has one itself, and one of them must have it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onATabletDiscoverListsTheModulesAndTheirTilesOpenTheirPages() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        android.support.v7.widget.RecyclerView modules = (android.support.v7.widget.RecyclerView) root.findViewById(R.id.dummyfrag_scrollableview);
        TestBackend.await("the carousel", () -> TestBackend.visibleTexts(modules).contains("Live at Harbour Hall"));
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.moduleCarrouselButtonNext).performClick();
            Screens.settle();
        }
        tappable(findText(modules, "Summer Festival")).performClick();
        Screens.settle();
        assertTrue(String.valueOf(Screens.top(root)), Screens.top(root) instanceof EventPageFragment);
        root.onBackPressed();
        Screens.settle();

        // Position 2 of the modules list is expected to hold the artists module; scrolling there
        // lays out its tiles before the artist's text is looked for.
        modules.scrollToPosition(2);
        Screens.settle();
        assertTrue(TestBackend.visibleTexts(modules).toString(), TestBackend.visibleTexts(modules).contains("Artists"));
        tappable(findText(modules, "Dario Quell")).performClick();
        Screens.settle();
        assertTrue(String.valueOf(Screens.top(root)), Screens.top(root) instanceof ArtistPageFragment);
    }

    @Test
    public void aLiveItemInTheDiscoverPagerPlaysItsStream() {
        RootActivity root = home();
        ViewPager pager = discover(root);
        // Four swipes reach the live item of the Discover pager.
        for (int i = 0; i < 4; i++) {
            touch(pager, true);
        }
        View live = null;
        // Scans only the activity's own fragments; when several LiveFragment pages have views, the
        // last one in the list wins.
        for (Fragment f : root.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment && f.getView() != null) {
                live = f.getView();
            }
        }
        assertTrue(TestBackend.visibleTexts(live).toString(), TestBackend.visibleTexts(live).contains("Harbour Radio Live"));
        live.findViewById(R.id.item_discover_play).performClick();
        Screens.settle();
        assertEquals("ProductPageLiveFragment", Screens.top(root).getClass().getSimpleName());
        // the page's stations list the live first; the live player plays its stream once the system has made its surfaces
        Screens.until("the live player", () -> Screens.fragment(root, LivePlayerFragment.class) != null
                && Screens.fragment(root, LivePlayerFragment.class).isVisible());
        View player = Screens.fragment(root, LivePlayerFragment.class).getView();
        // Fires surfaceCreated on the player's surface callbacks as the system would; the progress
        // view stays visible until the stream is ready, then goes GONE.
        Screens.createSurfaces(player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress).getVisibility());
        Screens.until("the stream ready", () -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
        // This stream plays without the player service holding a DRM player.
        assertTrue(root.getPlayerService().getDrmPlayer() == null);
    }

    @Test
    public void exploresSeeAllListPagesThroughTheModuleAndOpensATile() {
        RootActivity root = home();
        // Tab 1 is Explore; its modules come from the playlist_tab_wm filter checked below.
        Fragment explore = page(root, 1);
        TestBackend.await("the modules", () -> TestBackend.visibleTexts(explore.getView()).contains("Tracks to discover"));
        assertTrue(TestBackend.server().requests().contains("GET /modules?filter=type%3A%3A%28playlist_tab_wm%29"));

        View seeAllLink = findText(explore.getView(), root.getString(R.string.BSG_btn_SeeAll));
        // Because findText ignores visibility, isShown confirms that See All is visible along with
        // every ancestor.
        assertTrue(seeAllLink.isShown());
        seeAllLink.performClick();
        Screens.settle();
        Fragment seeAll = Screens.top(root);
        assertTrue(String.valueOf(seeAll), seeAll instanceof SeeAllModuleSTilesFragment);
        RecyclerView tiles = (RecyclerView) seeAll.getView().findViewById(R.id.see_all_recycler);
        // hasRow scrolls through the list four rows at a time; the request check after it shows
        // that the tiles from 10 to 20 were fetched.
        TestBackend.await("the module's next tiles", () -> Screens.hasRow(tiles, "Winter Serenade"));
        assertTrue(TestBackend.server().requests().contains("GET /modules/507/tiles?range=10-20"));
        Screens.tapRow(tiles, "Winter Serenade");
        Screens.settle();
        assertEquals("ProductPageContentFragment", Screens.top(root).getClass().getSimpleName());
    }

    @Test
    public void theArtistsListFollowsEachSortFilter() {
        RootActivity root = home();
        Fragment artists = page(root, 2);
        // Labels and requests pair by index, label i selecting the request at i, so the labels
        // array must hold no more than four entries.
        String[] labels = root.getResources().getStringArray(R.array.artists_filters);
        // Label 1 is the filter already selected when the page opens.
        assertEquals(labels[1], ((TextView) artists.getView().findViewById(R.id.fragment_artists_textFilter)).getText().toString());
        String[] requests = {"GET /peoples?range=0-20&type=fake_featured", "GET /peoples?range=0-20&type=most_watched",
                "GET /peoples?range=0-20&type=recently_added", "GET /peoples/on_tour?"};
        for (int i = 0; i < labels.length; i++) {
            artists.getView().findViewById(R.id.fragment_artists_filterselection).performClick();
            Screens.settle();
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The count before the choice is compared instead of checking contains, since the same
            // request may already have been made, as for the filter shown at start.
            long before = TestBackend.asked(requests[i]);
            list.performItemClick(null, i, i);
            Screens.settle();
            assertEquals(labels[i], ((TextView) artists.getView().findViewById(R.id.fragment_artists_textFilter)).getText().toString());
            String expected = requests[i];
            TestBackend.await(expected, () -> TestBackend.asked(expected) > before);
            // The featured filter must show one expected name and hide another; the loop ends on
            // the on-tour filter, checked after it.
            if (i == 0) {
                TestBackend.await("the featured artists", () -> TestBackend.visibleTexts(artists.getView()).contains("Lena Ostrova")
                        && !TestBackend.visibleTexts(artists.getView()).contains("Dario Quell"));
            }
        }
        TestBackend.await("the artists on tour", () -> TestBackend.visibleTexts(artists.getView()).contains("Dario Quell"));
        assertTrue(!TestBackend.visibleTexts(artists.getView()).contains("Ilse Marrow"));
    }

    @Test
    public void newReleasesListsTheArtistsLastAddedFirst() {
        RootActivity root = home();
        Fragment artists = page(root, 2);
        artists.getView().findViewById(R.id.fragment_artists_filterselection).performClick();
        Screens.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Dialog item 2 is the filter that asks for recently added artists in the request list of
        // the test above.
        List<String> newest = Arrays.asList("Amaru Sextet", "Dario Quell", "Lena Ostrova", "The Copper Hollows", "Nora Valen", "Ilse Marrow");
        TestBackend.await("the artists last added first", () -> {
            List<String> shown = new ArrayList<>(TestBackend.visibleTexts(artists.getView()));
            // retainAll keeps only the expected names, in display order; the check passes when two
            // or more are shown and they begin the newest list, so its first two names in order
            // pass while the same two swapped do not.
            shown.retainAll(newest);
            return shown.size() > 1 && shown.equals(newest.subList(0, shown.size()));
        });
    }
}
