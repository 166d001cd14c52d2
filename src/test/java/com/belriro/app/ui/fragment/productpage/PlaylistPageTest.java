/*
 * Checks that a curated playlist link opens a page naming the playlist and listing its tracks,
 * fetched by its id. It also checks that a playlist of the account opens from My Music with its
 * tracks.
 */
package com.belriro.app.ui.fragment.productpage;

import static org.junit.Assert.assertTrue;

import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPageTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void curatedPlaylistLinkOpensItsPageWithItsTracks() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://playlist-curated/300");
        Screens.until("the playlist's tracks", () -> Screens.fragment(root, PlaylistsTracksContentFragment.class) != null
                && Screens.shows(Screens.fragment(root, PlaylistsTracksContentFragment.class).getView(), "Glass Waltz"));
        assertTrue(Screens.shows(Screens.fragment(root, ProductPagePlaylistFragment.class).getView(), "Late Night Piano"));
        // The page must have asked the backend for the curated playlist by this exact path.
        assertTrue(TestBackend.server().requests().contains("GET /playlists_edito/300"));
    }

    @Test
    public void userPlaylistOpensFromMyMusic() {
        RootActivity root = Screens.home();
        Screens.openMyPlaylist(root, "Morning mix");
        // Waits for one track to show before checking the second, so both are read from the loaded
        // list.
        Screens.until("the playlist's tracks", () -> Screens.shows(Screens.fragment(root, ProductPageListContentFragment.class).getView(), "Lanterns"));
        assertTrue(Screens.shows(Screens.fragment(root, ProductPageListContentFragment.class).getView(), "Neon Platform"));
    }
}
