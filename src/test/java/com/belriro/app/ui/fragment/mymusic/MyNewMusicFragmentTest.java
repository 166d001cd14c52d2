/*
 * Opens My Music through the drawer and checks its tiles. These are the account's playlists and
 * favourites, the empty downloads screen, and a downloads list fed by a row written straight into
 * the local download tables. Screen checks read the top fragment's texts, waits use
 * TestBackend.await, and fixed steps use idle(1).
 */
package com.belriro.app.ui.fragment.mymusic;

import static com.belriro.app.ui.fragment.DrawerSteps.idle;
import static com.belriro.app.ui.fragment.DrawerSteps.menu;
import static com.belriro.app.ui.fragment.DrawerSteps.texts;
import static com.belriro.app.ui.fragment.Screens.top;
import static org.junit.Assert.assertTrue;

import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.DrawerSteps;
import com.belriro.app.ui.fragment.productpage.DownloadsProductPageFragment;
import com.belriro.app.utils.AppPrefs;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNewMusicFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** Opens the drawer and taps My Music, as a person would. */
    private static RootActivity openMyMusic() {
        RootActivity root = DrawerSteps.openDrawer();
        root.findViewById(R.id.fragment_menu_mymusic).performClick();
        TestBackend.await("My Music", () -> top(root) instanceof MyNewMusicFragment);
        return root;
    }

    @Test
    public void myMusicShowsThePlaylistsFavouritesAndFollowedArtistsOfTheAccount() {
        // Waits for the followed artist to show in the drawer before tapping My Music.
        RootActivity root = DrawerSteps.openDrawer();
        TestBackend.await("the followed artist in the drawer", () -> texts(menu(root)).contains("Ilse Marrow"));
        root.findViewById(R.id.fragment_menu_mymusic).performClick();
        TestBackend.await("the playlist", () -> top(root) instanceof MyNewMusicFragment
                && texts(top(root)).contains("Morning mix"));
        // The playlists request must carry this exact encoded query and range, matched as a whole
        // string in the request log.
        assertTrue(TestBackend.server().requests().contains(
                "GET /users/me/playlists?query=type%3A%3A%28edito%7Cuser%29&range=0-20"));

        root.findViewById(R.id.mymusic_myfavourites).performClick();
        // One idle step lets the favourites screen show before its texts are read.
        idle(1);
        assertTrue(texts(top(root)).toString(), texts(top(root)).contains("Nocturne in Blue"));
    }

    @Test
    public void theDownloadsTileOpensTheEmptyScreenWhenNothingIsDownloaded() {
        RootActivity root = openMyMusic();
        // Nothing is downloaded here, so the tile must lead to MyDownloadVoidFragment.
        root.findViewById(R.id.mymusic_mydownload).performClick();
        idle(1);
        assertTrue(String.valueOf(top(root)), top(root) instanceof MyDownloadVoidFragment);
        assertTrue(texts(top(root)).toString(), texts(top(root)).contains("My downloads"));
    }

    @Test
    public void theDownloadsTileListsADownloadOfTheLocalTables() {
        RootActivity root = openMyMusic();
        // the row as ContentDownloadManager writes it once the download is done
        ContentDetails row = new ContentDetails();
        row.setChannelId(1001);
        row.setGenre("Lanterns");
        row.setSubtitle("en");
        row.setReleaseDate(DownloadQueueManager.STATUS_SUCCESS);
        row.setSynopsis(String.valueOf(AppPrefs.getUserAccount(root).getUserId()));
        row.setParentalGuidance("{\"content_id\":1001,\"type\":\"track\",\"title\":\"Lanterns\",\"duration\":245}");
        // Inserted before the tile is tapped, so the tile must open DownloadsProductPageFragment
        // listing the track instead of the empty screen.
        OfflineDownloads.insertDownload(row, root);

        root.findViewById(R.id.mymusic_mydownload).performClick();
        idle(1);
        assertTrue(String.valueOf(top(root)), top(root) instanceof DownloadsProductPageFragment);
        assertTrue(texts(top(root)).toString(), texts(top(root)).contains("Lanterns"));
    }
}
