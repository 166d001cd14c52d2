package com.belriro.app.ui.fragment.productpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.fragment.productpage.content.TrackContentFragment;
import com.google.gson.JsonElement;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    private static final String ANNA = "anna.lind@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void contentPageShowsTheTrackAndItsList() {
        RootActivity root = Screens.openTrackPage(Screens.home(), "Iron Road");
        View page = Screens.fragment(root, ProductPageContentFragment.class).getView();
        // the track's stations, or once the track plays (none of them is the track), what plays
        Screens.until("the track's list", () -> Screens.fragment(root, TrackContentFragment.class) != null
                && (Screens.shows(Screens.fragment(root, TrackContentFragment.class).getView(), "Harbour Radio Live")
                || Screens.shows(Screens.fragment(root, TrackContentFragment.class).getView(), "Iron Road")));
        assertTrue(Screens.shows(page.findViewById(R.id.activity_productpage_title), "Iron Road"));
        assertTrue(TestBackend.server().requests().contains("GET /contents/1101/stations?range=0-20"));
    }

    @Test
    public void favouriteAndUnfavouriteATrackFromItsMenu() {
        RootActivity root = Screens.openTrackPage(Screens.home(), "Rain on the Foundry");
        // The page reloads its content once it shows; the menu then acts on the reloaded content.
        ProductPageContentFragment page = Screens.fragment(root, ProductPageContentFragment.class);
        Screens.until("the page's content reloaded", () -> Screens.shows(page.getView().findViewById(R.id.activity_productpage_title), "Rain on the Foundry")
                && !(Boolean) ReflectionHelpers.getField(page, "awaitingContent"));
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

    private static boolean stored(RootActivity root, long contentId) {
        for (com.belriro.app.model.content.Content c : com.belriro.app.database.FavoritesDatabase.getInstance(root).getFavoritesNewestFirst()) {
            if (c.getContentId() == contentId) {
                return true;
            }
        }
        return false;
    }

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
