/*
 * Checks content pages in three ways. Each track page lists a station without duplicates that
 * becomes the player's queue. A concert link lists its tracks once and starts playback once. The
 * page menu favourites, then unfavourites, a track on both the backend and the local favourites
 * database. Page state is read from private fields with ReflectionHelpers, and playback starts are
 * counted as heartbeat posts in the backend's request log.
 */
package com.belriro.app.ui.fragment.productpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.fragment.productpage.content.ContentFragment;
import com.belriro.app.ui.fragment.productpage.content.ProductContentFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    /**
     * Account whose stored trackings favourite reads.
     */
    private static final String ANNA = "anna.lind@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** The track list of the page on top (its station, or a concert's tracks). */
    private static TrackListAdapter list(RootActivity root, Class<? extends ContentFragment> type) {
        for (Fragment f : Screens.top(root).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return ReflectionHelpers.getField(f, "adapter");
            }
        }
        return null;
    }

    private static List<String> titles(List<Content> contents) {
        List<String> titles = new ArrayList<>();
        for (Content c : contents) {
            titles.add(c.getTitle());
        }
        return titles;
    }

    /**
     * Counts exact heartbeat posts in the request log from index before onward; for example, with
     * 10 entries and before 7, only entries 7 to 9 are looked at.
     */
    private static long heartbeatsSince(int before) {
        List<String> all = TestBackend.server().requests();
        return all.subList(before, all.size()).stream().filter("POST /streams/heartbeat"::equals).count();
    }

    /**
     * Opens three track pages in turn on a visitor screen and checks each station. The track must
     * come first and be selected, no title may appear twice, and there must be more than one
     * title. The titles must also match the activity's playlist, with the track as current
     * content.
     */
    @Test
    public void eachTrackPageListsItsStationOnceAndPlaysIt() {
        RootActivity root = TestBackend.visitor();
        for (String track : new String[] {"Iron Road", "Copper Sky", "Rain on the Foundry"}) {
            Screens.openTrackPage(root, track);
            Screens.until(track + "'s station, the track highlighted", () -> list(root, TrackContentFragment.class) != null
                    && list(root, TrackContentFragment.class).getSelectedIndex() == 0
                    && track.equals(list(root, TrackContentFragment.class).getTracks().get(0).getTitle()));
            // Lets pending requests settle so the list read next is complete and not mid-load.
            TestBackend.awaitQuiet();
            List<String> station = titles(list(root, TrackContentFragment.class).getTracks());
            // A set of the titles is as large as the list only if no title repeats.
            assertEquals(station.toString(), new HashSet<>(station).size(), station.size());
            assertTrue(station.toString(), station.size() > 1);
            assertEquals(station, titles(root.getPlaylist()));
            assertEquals(track, root.getCurrentContent().getTitle());
        }
        // After the loop the last track's page is on top, with its title in the header.
        assertTrue(Screens.shows(Screens.top(root).getView().findViewById(R.id.activity_productpage_title), "Rain on the Foundry"));
    }

    /**
     * Opens a concert and scrolls to its last row three times. The list must stay the three
     * tracks, and only one heartbeat may have been posted.
     */
    @Test
    public void aConcertLinkListsItsTracksOnceAndStartsOnce() {
        RootActivity root = Screens.home();
        // Log index taken before the link opens, so the heartbeat count covers only this page.
        int before = TestBackend.server().requests().size();
        Screens.openLink(root, "belriro://concert/120");
        Screens.until("the concert's tracks", () -> list(root, ProductContentFragment.class) != null
                && list(root, ProductContentFragment.class).getItemCount() > 0);
        RecyclerView rows = (RecyclerView) Screens.top(root).getView().findViewById(R.id.dummyfrag_scrollableview);
        for (int i = 0; i < 3; i++) {
            Screens.row(rows, "Quiet Hours"); // the end of the list, reached again
            TestBackend.awaitQuiet();
        }
        assertEquals(Arrays.asList("Nocturne in Blue", "Glass Waltz", "Quiet Hours"), titles(list(root, ProductContentFragment.class).getTracks()));
        // Exactly one heartbeat: playback started once, not again with each return to the end of
        // the list.
        assertEquals(1, heartbeatsSince(before));
    }

    /**
     * Toggles the favourite of content 1102 from the menu and back, whatever its starting state,
     * checking the backend and the device each time.
     */
    @Test
    public void favouriteAndUnfavouriteATrackFromItsMenu() {
        RootActivity root = Screens.openTrackPage(Screens.home(), "Rain on the Foundry");
        // The page reloads its content once it shows, then its station comes and plays; the menu acts on what it shows.
        ProductPageContentFragment page = Screens.fragment(root, ProductPageContentFragment.class);
        // awaitingContent is a private flag of the page, read by reflection; it must be false so
        // the menu acts on the reloaded content.
        Screens.until("the page's content reloaded", () -> Screens.shows(page.getView().findViewById(R.id.activity_productpage_title), "Rain on the Foundry")
                && !(Boolean) ReflectionHelpers.getField(page, "awaitingContent"));
        TestBackend.awaitQuiet();
        // The starting state is read from the backend, so the test works whether or not an earlier
        // test left the track favourited.
        boolean before = favourite(1102);
        toggleFavouriteFromMenu(root, before);
        Screens.until("the favourite toggled, on the device too", () -> favourite(1102) != before && stored(root, 1102) != before);
        toggleFavouriteFromMenu(root, !before);
        Screens.until("the favourite toggled back, on the device too", () -> favourite(1102) == before && stored(root, 1102) == before);
    }

    /** Opens the page's menu and taps the favourite or unfavourite action, the one it offers. */
    private static void toggleFavouriteFromMenu(RootActivity root, boolean isFavourite) {
        Screens.fragment(root, ProductPageContentFragment.class).getView().findViewById(R.id.activity_productpage_overflow).performClick();
        Screens.until("the menu", () -> Screens.fragment(root, MenuElliptiqueFragment.class) != null);
        View menu = Screens.fragment(root, MenuElliptiqueFragment.class).getView();
        View offered = menu.findViewById(isFavourite ? R.id.action_unfavorite : R.id.action_favorite);
        assertEquals(View.VISIBLE, offered.getVisibility());
        assertEquals(View.GONE, menu.findViewById(isFavourite ? R.id.action_favorite : R.id.action_unfavorite).getVisibility());
        offered.performClick();
    }

    /**
     * Scans the device's local favourites database for the id.
     */
    private static boolean stored(RootActivity root, long contentId) {
        for (com.belriro.app.model.content.Content c : com.belriro.app.database.FavoritesDatabase.getInstance(root).getFavoritesNewestFirst()) {
            if (c.getContentId() == contentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some stored tracking has a ref_type containing the text content and a matching
     * ref_id; the whole list is scanned.
     */
    static boolean favourite(long contentId) {
        for (JsonElement t : TestBackend.server().userState(ANNA).getAsJsonArray("trackings")) {
            if (t.getAsJsonObject().get("ref_type").getAsString().contains("content")
                    && t.getAsJsonObject().get("ref_id").getAsLong() == contentId) {
                return true;
            }
        }
        return false;
    }
}
