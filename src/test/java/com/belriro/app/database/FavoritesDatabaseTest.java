/*
 * Robolectric tests of FavoritesDatabase. One test signs in through TestBackend and waits until
 * the account's favourite and its artwork are in the device store. The other test drives the store
 * directly while the network is forced off, and checks ordering, a repeated save and removal. Both
 * tests use the instance from getInstance, so the second test clears it before saving.
 */
package com.belriro.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belriro.app.TestBackend;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.RootActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {
    /**
     * Calls TestBackend.server() once before any test, so a backend exists before the first
     * sign-in.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Reduces contents to their ids in list order, so lists can be compared with equals.
     */
    private static List<Long> ids(List<Content> contents) {
        List<Long> ids = new ArrayList<>();
        for (Content c : contents) ids.add(c.getContentId());
        return ids;
    }

    /**
     * Builds a Content with only its id set, which is all that saving and removing by id need
     * here.
     */
    private static Content content(long id) {
        Content c = new Content();
        c.setContentId(id);
        return c;
    }

    @Test
    public void signedInUsersFavouritesAreKeptOnTheDevice() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        FavoritesDatabase favourites = FavoritesDatabase.getInstance(root);
        // the account's one favourite (data.json), fetched by RootActivity and written off the main thread
        TestBackend.await("the favourites on the device", () -> ids(favourites.getFavorites()).equals(Arrays.asList(1201L)));
        // This is read only after the await has seen exactly one row, so get(0) cannot hit an
        // empty list.
        assertEquals("Nocturne in Blue", favourites.getFavorites().get(0).getTitle());
        // then its artwork, fetched once the rows are stored
        TestBackend.await("the favourite's artwork", () -> favourites.getFavoriteImage(1201) != null);
    }

    @Test
    public void aFavouriteSavedAgainKeepsOneRowAndComesFirst() {
        NetworkMonitor.setForceDisconnected(true); // offline: no artwork is fetched
        try {
            FavoritesDatabase favourites = FavoritesDatabase.getInstance(RuntimeEnvironment.getApplication());
            // Drops earlier rows, so the order and counts below come only from these two saves.
            favourites.clearFavorites();
            favourites.saveFavorites(RuntimeEnvironment.getApplication(), Arrays.asList(content(7), content(8)));
            // Saving 7 again after saving 7 and 8 must still give [7, 8] newest first: the row is
            // not duplicated and 7 moves ahead of 8.
            favourites.saveFavorites(RuntimeEnvironment.getApplication(), Arrays.asList(content(7)));
            assertEquals(Arrays.asList(7L, 8L), ids(favourites.getFavoritesNewestFirst()));
            // Null because the forced disconnection means no artwork was fetched for 7.
            assertNull(favourites.getFavoriteImage(7));

            // Removing 8 leaves only 7, in the same store that was just read.
            favourites.removeFavorite(8);
            assertEquals(Arrays.asList(7L), ids(favourites.getFavorites()));
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests offline.
            NetworkMonitor.setForceDisconnected(false);
        }
    }
}
