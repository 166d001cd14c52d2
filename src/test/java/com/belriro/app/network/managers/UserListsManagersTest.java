/*
 * Adds an artist follow, a favourite and a last-played entry through the managers, then checks
 * each in the app's loaded lists and in the per-user state the test server keeps. The follow and
 * favourite cases undo what they add. Their server checks go through serverTrackings, which reads
 * the same account's trackings. The last-played case sets the process-wide ContentSelection before
 * submitting, and the @After method resets it to zero ids and a null type whatever the test left.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.belriro.app.TestBackend;
import com.belriro.app.model.People;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.model.EmptyAck;
import com.belriro.app.network.model.MediaCollection;
import com.belriro.app.network.model.MediaWrapper;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.network.model.TrackWrapper;
import com.belriro.app.utils.ContentSelection;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follows, favourites (TrackingManager) and last played (WatchingManager); each case undoes what it adds. */
@RunWith(RobolectricTestRunner.class)
public class UserListsManagersTest {
    /**
     * The account whose trackings serverTrackings reads, so the follow and favourite cases must
     * sign in with it.
     */
    private static final String BEN = "ben.okafor@example.com";
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** The selection is process-wide: leave it as a fresh start has it. */
    @After
    public void clearSelection() {
        ContentSelection.getInstance().setContentId(0);
        ContentSelection.getInstance().setSeriesId(0);
        ContentSelection.getInstance().setType(null);
    }

    @Test
    public void followedArtistIsListedThenUnfollowed() {
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        // Loads artist 5; its MediaWrapper result is the People object followed below.
        Managers.get(PeoplesManager.class).loadPeople(5);
        People artist = bus.await(MediaWrapper.class).getMedia();
        TrackingManager tracking = Managers.get(TrackingManager.class);

        tracking.trackArtist(artist);
        // The change event is awaited before the server state is read, so the follow is known to
        // have finished.
        bus.await(ArtistChange.class);
        assertTrue(serverTrackings().contains("people:5"));
        // The reloaded follows must list the new artist first.
        tracking.loadTracks(true);
        assertEquals("Amaru Sextet", bus.await(MediaCollection.class).getMediaList().get(0).getDisplayName());

        tracking.untrackArtist(artist);
        // The removal event must carry the same artist that was unfollowed.
        assertEquals(artist, bus.await(ArtistRemoval.class).getArtist());
        assertFalse(serverTrackings().contains("people:5"));
    }

    @Test
    public void favouriteIsListedThenRemoved() {
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        Managers.get(ContentsManager.class).loadContentRelated(1202);
        Content track = bus.await(TrackWrapper.class).getTrack();
        TrackingManager tracking = Managers.get(TrackingManager.class);

        tracking.trackContent(track);
        // A positive tracking id on the returned show marks the favourite as stored.
        assertTrue(bus.await(ShowWrapper.class).getShow().getTrackingId() > 0);
        assertTrue(serverTrackings().contains("content:1202"));
        // Offset 0 asks for the first page of favourites.
        tracking.loadFavourites(true, 0);
        assertEquals("Glass Waltz", bus.await(TrackPage.class).getTracks().get(0).getTitle());

        tracking.untrackContent(track);
        // The OffsetWrapper is awaited before the server state is read, so the removal is known to
        // have finished.
        bus.await(OffsetWrapper.class);
        assertFalse(serverTrackings().contains("content:1202"));
    }

    @Test
    public void playedContentComesFirstInLastPlayed() {
        // This case uses a different account from BEN, whose follows and favourites the other
        // cases change.
        Managers.signIn("anna.lind@example.com", "Secret123");
        // Sets content 1201 of series 120 as the selection before submitting; the @After method
        // resets it.
        ContentSelection.getInstance().setContentId(1201);
        ContentSelection.getInstance().setSeriesId(120);
        ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
        WatchingManager watching = Managers.get(WatchingManager.class);
        Managers bus = new Managers();
        watching.submitWatched(context);
        bus.await(EmptyAck.class);

        List<Content> played = new ArrayList<>();
        // The listener runs asynchronously, so the list is polled below; an empty answer fails at
        // once.
        watching.loadWatched(context, 0, new WatchingManager.WatchingListener() {
            public void onLoaded(List<Content> loaded) { played.addAll(loaded); }
            public void onEmpty() { throw new AssertionError("last played came back empty"); }
        });
        TestBackend.await("last played", () -> !played.isEmpty());
        assertEquals("Nocturne in Blue", played.get(0).getTitle());
        // Offset 0 is sent as the range 0-30.
        assertTrue(TestBackend.server().requests().contains("GET /users/me/watched?range=0-30"));
    }

    /**
     * Builds "ref_type:ref_id" strings from the account's trackings array and returns the list's
     * toString, such as "[people:5, content:1202]", so callers test membership with
     * String.contains.
     */
    private static String serverTrackings() {
        List<String> refs = new ArrayList<>();
        TestBackend.server().userState(BEN).getAsJsonArray("trackings").forEach(t ->
                refs.add(t.getAsJsonObject().get("ref_type").getAsString() + ":" + t.getAsJsonObject().get("ref_id").getAsString()));
        return refs.toString();
    }
}
