/*
 * Opens artist pages by deep link from Home and drives their tabs: the similar artists, the tour
 * dates, whose row tap opens a ticket page in a browser, and the follow pin. Each check waits
 * through Screens.until, which runs the main looper while the backend's answers arrive. The test
 * then reads either the views or the account's state as the backend holds it.
 */
package com.belriro.app.ui.fragment.artistpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.google.gson.JsonElement;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistPageTest {
    /**
     * Account whose backend state follows reads; Screens.home signs in with the same address.
     */
    private static final String ANNA = "anna.lind@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void artistPageShowsSimilarsAndTourDatesAndOpensTheTicketPage() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://artist/nora-valen/1");
        Screens.until("the similar artists", () -> Screens.fragment(root, ArtistPageSimilarsFragment.class) != null
                && Screens.shows(Screens.fragment(root, ArtistPageSimilarsFragment.class).getView(), "The Copper Hollows"));
        Screens.until("the tour tab", () -> Screens.fragment(root, ArtistPageFragment.class).getView() != null
                && Screens.shows(Screens.fragment(root, ArtistPageFragment.class).getView(), "ON TOUR"));

        ViewPager tabs = (ViewPager) Screens.fragment(root, ArtistPageFragment.class).getView().findViewById(R.id.activity_artistpage_pager);
        // The tour dates sit on the pager's last tab, index count minus one.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        Screens.until("the tour dates", () -> Screens.fragment(root, BandsintownFragment.class) != null
                && Screens.fragment(root, BandsintownFragment.class).getView() != null);
        RecyclerView dates = (RecyclerView) Screens.fragment(root, BandsintownFragment.class).getView().findViewById(R.id.bandsintown_scrollableview);
        // Registers an activity for the offers URL with the shadow package manager, so an
        // ACTION_VIEW intent for that URL can resolve to a browser when the date row is tapped.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(TestBackend.server().baseUrl() + "/web/offers"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(root.getPackageManager()).addResolveInfoForIntent(browser, info);
        Screens.tapRow(dates, "Fjord Arena");

        // The tour dates are loaded as the first twenty happenings of artist 1.
        assertTrue(TestBackend.server().requests().contains("GET /peoples/1/happenings?range=0-20"));
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The ticket page opens on the same URL that was registered above.
        assertEquals(browser.getData(), opened.getData());
    }

    @Test
    public void followAndUnfollowAnArtistFromItsPage() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://artist/the-copper-hollows/2");
        Screens.until("the artist page", () -> Screens.fragment(root, ArtistPageFragment.class).getView() != null
                && Screens.fragment(root, ArtistPageFragment.class).getView().findViewById(R.id.activity_artistpage_isFollow).hasOnClickListeners());
        android.view.View pin = Screens.fragment(root, ArtistPageFragment.class).getView().findViewById(R.id.activity_artistpage_isFollow);
        // The starting state is read from the backend, so the test holds whether or not an earlier
        // test in the class left artist 2 followed.
        boolean followed = follows(2);

        pin.performClick();
        // Each tap must change both the backend's trackings and the drawer's list before the next
        // tap; the second tap restores the starting state.
        Screens.until("the follow toggled, in the drawer too", () -> follows(2) != followed && inDrawer(root, 2) != followed);
        pin.performClick();
        Screens.until("the follow toggled back, in the drawer too", () -> follows(2) == followed && inDrawer(root, 2) == followed);
    }

    /** Whether the drawer's list of followed artists holds the artist. */
    private static boolean inDrawer(RootActivity root, long peopleId) {
        // Scans every adapter item; items that are not People, nulls among them, fail the
        // instanceof check and are skipped.
        android.widget.ListView list = (android.widget.ListView) root.findViewById(R.id.fragment_menu_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.belriro.app.model.People && ((com.belriro.app.model.People) item).getPeopleId() == peopleId) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(long peopleId) {
        // An artist counts as followed when a tracking's ref_type contains "people" and its ref_id
        // is the artist's id; an empty trackings array gives false.
        for (JsonElement t : TestBackend.server().userState(ANNA).getAsJsonArray("trackings")) {
            if (t.getAsJsonObject().get("ref_type").getAsString().contains("people")
                    && t.getAsJsonObject().get("ref_id").getAsLong() == peopleId) {
                return true;
            }
        }
        return false;
    }
}
