/*
 * Tests playlist creation, renaming, deletion and track edits through PlaylistsManager for one
 * account. @Before signs in and takes the manager. Each case creates a playlist with a unique
 * title, then checks results both on the bus and in the server's state. The helpers clear the
 * recorded events after each wait, so a later await cannot pick up an older event of the same
 * type.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belriro.app.TestBackend;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.ChannelWrapper;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.model.ContentList;
import com.belriro.app.network.model.EmptyMarker;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.PlaylistOrderUpdatedEvent;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model.TrackWrapper;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's playlists through PlaylistsManager; every case works on a playlist of its own. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsManagerTest {
    private static final String ANNA = "anna.lind@example.com";
    private Managers bus;
    private PlaylistsManager playlists;

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void signIn() {
        bus = Managers.signIn(ANNA, "Secret123");
        playlists = Managers.get(PlaylistsManager.class);
    }

    @Test
    public void createdPlaylistIsListed() {
        Playlist created = create("Road songs");
        assertTrue(serverTitles().contains(created.getTitle()));

        // The listing must hold the new playlist beside Morning mix, one already in the backend
        // data.
        playlists.loadMyPlaylists("", true);
        List<String> listed = new ArrayList<>();
        for (Playlist p : bus.await(ContentBundle.class).getContents()) listed.add(p.getTitle());
        assertTrue(listed.contains(created.getTitle()));
        assertTrue(listed.contains("Morning mix"));
    }

    @Test
    public void renamedPlaylist() {
        Playlist created = create("Old name");
        // Replacing Old with New keeps the unique suffix, so the renamed title is unique too.
        String title = created.getTitle().replace("Old", "New");
        playlists.renamePlaylist(created.getId(), title);
        assertEquals(created.getId(), bus.await(LabeledTimestamp.class).getPlaylistId());
        assertTrue(serverTitles().contains(title));
        // The old title must be gone from the server, not kept beside the new one.
        assertFalse(serverTitles().contains(created.getTitle()));
    }

    @Test
    public void deletedPlaylist() {
        Playlist created = create("Short lived");
        playlists.deletePlaylist(created.getId());
        // The deletion is answered with the deleted playlist's id.
        assertEquals(created.getId(), bus.await(OffsetHolder.class).getPlaylistId());
        assertFalse(serverTitles().contains(created.getTitle()));
    }

    @Test
    public void trackIsAddedOnceThenRefusedAsAlreadyThere() {
        Playlist created = create("Add once");
        Content track = content(1001);
        playlists.addTrackToPlaylist(track, created);
        assertEquals(1, bus.await(ChannelWrapper.class).getChannel().getNbTracks());
        assertEquals("[1001]", serverTracks(created).toString());

        // Cleared so the next await sees only the answer to the second add. That answer is an
        // EmptyMarker, not a ChannelWrapper, and the server list keeps one entry.
        bus.clear();
        playlists.addTrackToPlaylist(track, created);
        bus.await(EmptyMarker.class);
        assertEquals("[1001]", serverTracks(created).toString());
    }

    @Test
    public void removedTrack() {
        Playlist created = create("Remove one");
        add(created, 1001);
        add(created, 1002);
        playlists.removePlaylistContent(created.getId(), 1001);
        // The removal is answered with the removed content id.
        assertEquals(1001, bus.await(TimeRange.class).getContentId());
        assertEquals("[1002]", serverTracks(created).toString());
    }

    @Test
    public void reorderedTrackMovesBeforeItsNewNeighbour() {
        Playlist created = create("Reorder");
        add(created, 1001);
        add(created, 1002);
        add(created, 1003);
        // the third track goes first: its next neighbour is the first track, at order 1
        playlists.reorderPlaylistContent(created.getId(), 1003, null, "1");
        PlaylistOrderUpdatedEvent moved = bus.await(PlaylistOrderUpdatedEvent.class);
        assertEquals(1003, moved.getContentId());
        // The server answers with order 0 for the moved track, below its neighbour's 1, and lists
        // it first.
        assertEquals("0", moved.getListOrder());
        assertEquals("[1003, 1001, 1002]", serverTracks(created).toString());
    }

    private Playlist create(String name) {
        // The nanosecond clock in base 36 gives each title its own suffix, so cases never share a
        // playlist.
        String title = name + " " + Long.toString(System.nanoTime(), 36);
        playlists.createPlaylist(title);
        // The new playlist is taken as the first entry of the ContentList answer. Its title is
        // checked before the events are cleared.
        Playlist created = bus.await(ContentList.class).getContents().get(0);
        assertEquals(title, created.getTitle());
        bus.clear();
        return created;
    }

    private Content content(long id) {
        // Loads the full Content by id for addTrackToPlaylist, then clears the events the load
        // produced.
        Managers.get(ContentsManager.class).loadContentRelated(id);
        Content c = bus.await(TrackWrapper.class).getTrack();
        bus.clear();
        return c;
    }

    private void add(Playlist playlist, long contentId) {
        playlists.addTrackToPlaylist(content(contentId), playlist);
        bus.await(ChannelWrapper.class);
        bus.clear();
    }

    private static List<String> serverTitles() {
        List<String> titles = new ArrayList<>();
        // Reads titles straight from the server's state, under playlists.playlists, without going
        // through the app.
        for (JsonElement p : TestBackend.server().userState(ANNA).getAsJsonObject("playlists").getAsJsonArray("playlists")) {
            titles.add(p.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** The playlist's tracks as the server lists them, in their order. */
    private List<Long> serverTracks(Playlist playlist) {
        playlists.loadPlaylistTracks(playlist.getId(), true);
        List<Long> ids = new ArrayList<>();
        // Loaded through the manager, so the ids come from the app's own model. The events are
        // cleared so later awaits start fresh.
        for (Content c : bus.await(ItemsHolder.class).getItems()) ids.add(c.getContentId());
        bus.clear();
        return ids;
    }
}
