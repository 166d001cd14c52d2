/*
 * Tests PlaylistsDatabase in two ways. After a real sign-in through TestBackend, the account's
 * playlist must reach the device store and be found by the id the backend holds. Driven directly,
 * the store is checked for which rows exist and in what order after savePlaylists,
 * updatePlaylists, savePlaylist and removePlaylist. The direct test clears the getInstance store
 * first, so rows from the sign-in test cannot change its lists.
 */
package com.belriro.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belriro.app.TestBackend;
import com.belriro.app.model.Playlist;
import com.belriro.app.ui.RootActivity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsDatabaseTest {
    /**
     * Calls TestBackend.server() before any test, so the sign-in below has a backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Maps playlists to their titles in list order, for comparing lists.
     */
    private static List<String> titles(List<Playlist> playlists) {
        List<String> titles = new ArrayList<>();
        for (Playlist p : playlists) titles.add(p.getTitle());
        return titles;
    }

    /**
     * Builds a Playlist that Gson fills from a JSON object holding only playlist_id and title.
     */
    private static Playlist playlist(long id, String title) {
        return new Gson().fromJson("{\"playlist_id\":" + id + ",\"title\":\"" + title + "\"}", Playlist.class);
    }

    @Test
    public void signedInUsersPlaylistsAreKeptOnTheDevice() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        PlaylistsDatabase playlists = PlaylistsDatabase.getInstance(root);
        // the account's own playlist (data.json), as the backend lists it
        TestBackend.await("the playlists on the device", () -> titles(playlists.getPlaylists()).equals(Arrays.asList("Morning mix")));
        // Reads the id of the first playlist in the backend's stored state for the account, so the
        // lookup below uses the id the server holds and not one guessed here.
        long id = TestBackend.server().userState("anna.lind@example.com").getAsJsonObject("playlists")
                .getAsJsonArray("playlists").get(0).getAsJsonObject().get("playlist_id").getAsLong();
        assertEquals("Morning mix", playlists.getPlaylist(id).getTitle());
    }

    @Test
    public void anUpdateRenamesInPlaceWhileASaveMovesThePlaylistFirst() {
        PlaylistsDatabase playlists = PlaylistsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Empties the store, so order depends only on the calls in this test.
        playlists.clearPlaylists();
        playlists.savePlaylists(RuntimeEnvironment.getApplication(), Arrays.asList(playlist(1, "One"), playlist(2, "Two")));

        // updatePlaylists renames playlist 1 but adds nothing for 3. The order [Two, One renamed]
        // shows that an update leaves a row where it was.
        playlists.updatePlaylists(Arrays.asList(playlist(1, "One renamed"), playlist(3, "Never saved")));
        assertEquals(Arrays.asList("Two", "One renamed"), titles(playlists.getPlaylistsNewestFirst()));
        // Null because 3 was never saved, only updated.
        assertNull(playlists.getPlaylist(3));

        // Saving 1 again moves it to the front, so the newest-first order flips to [One again,
        // Two].
        playlists.savePlaylist(RuntimeEnvironment.getApplication(), playlist(1, "One again"));
        assertEquals(Arrays.asList("One again", "Two"), titles(playlists.getPlaylistsNewestFirst()));

        // Removing 2 leaves only playlist 1, with the title from its last save.
        playlists.removePlaylist(2);
        assertEquals(Arrays.asList("One again"), titles(playlists.getPlaylists()));
    }
}
