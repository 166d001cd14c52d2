/*
 * Checks how the catalogue managers load modules, contents, artists and search results from the
 * backend. Each case signs in and calls a manager. For most calls it then reads the first matching
 * event on the recorded bus. Artist happenings instead come through a callback that fills a list.
 * Expected titles, counts and cities come from the backend's fixed catalogue.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belriro.app.TestBackend;
import com.belriro.app.model.Module;
import com.belriro.app.model.People;
import com.belriro.app.model.SearchItem;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.ContentPage;
import com.belriro.app.network.model.LabeledWrapper;
import com.belriro.app.network.model.MediaList;
import com.belriro.app.network.model.MediaTimestamp;
import com.belriro.app.network.model.MediaWrapper;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.ShowList;
import com.belriro.app.network.model.ShowListFlagged;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogue as the managers load it: modules, contents, artists, live stations, search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogManagersTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void homeModulesAndTheTilesOfOne() {
        Managers bus = Managers.signIn("ben.okafor@example.com", "Passw0rd9");
        ModulesManager modules = Managers.get(ModulesManager.class);
        // The request log must show the group name as the URL-encoded filter home::(home_wm).
        modules.loadModules("home_wm", true);
        NamedItems home = bus.await(NamedItems.class);
        assertEquals("home_wm", home.getName());
        List<String> titles = new ArrayList<>();
        for (Module m : home.getItems()) titles.add(m.getTitle());
        assertEquals("[Featured, New concerts, Artists, Editors' playlists]", titles.toString());
        assertTrue(TestBackend.server().requests().contains("GET /modules?filter=home%3A%3A%28home_wm%29"));

        // Tiles are loaded for the second module in the list, New concerts, which must carry five.
        modules.loadTilesByModuleId(home.getItems().get(1).getModuleId(), 0);
        assertEquals(5, bus.await(LabeledWrapper.class).getLabeled().getTiles().size());
    }

    @Test
    public void contentByIdAnAlbumsTracksAndSimilars() {
        Managers bus = Managers.signIn("ben.okafor@example.com", "Passw0rd9");
        ContentsManager contents = Managers.get(ContentsManager.class);
        contents.loadContentRelated(100);
        // Content 100 comes back as a TrackWrapper here; the default variant below answers with a
        // TrackHolder that carries thumbnail artwork.
        assertEquals("Live at Harbour Hall", bus.await(TrackWrapper.class).getTrack().getTitle());

        contents.loadContentRelatedDefault(100);
        Content withThumbs = bus.await(TrackHolder.class).getTrack();
        assertNotNull(withThumbs.getArtworks().getThumbInfo());

        contents.loadTrackList(100, true);
        // The album's tracks are compared in the order the answer lists them.
        assertEquals("[Lanterns, Salt and Silver, Harbour Lights]", titles(bus.await(ShowListFlagged.class).getShows()));

        contents.loadSimilars(1001, true);
        List<Content> similars = bus.await(ShowList.class).getShows();
        // Similars of track 1001 must be non-empty, all tracks, and must leave out Lanterns, the
        // album's first track.
        assertFalse(similars.isEmpty());
        for (Content c : similars) assertEquals("track", c.getType());
        assertFalse(titles(similars).contains("Lanterns"));
    }

    @Test
    public void artistsOneArtistSimilarsAndHappenings() {
        Managers bus = Managers.signIn("ben.okafor@example.com", "Passw0rd9");
        PeoplesManager peoples = Managers.get(PeoplesManager.class);
        peoples.loadPeoples("most_watched", true);
        assertEquals(6, bus.await(MediaList.class).getMediaList().size());

        peoples.loadPeople(1);
        assertEquals("Nora Valen", bus.await(MediaWrapper.class).getMedia().getDisplayName());

        peoples.loadSimilars(3, true, 0);
        List<People> similars = bus.await(MediaTimestamp.class).getMedia();
        // Only the head of artist 3's similar list is checked, so the server's ordering matters
        // here.
        assertEquals("Lena Ostrova", similars.get(0).getDisplayName());

        List<EventItem> events = new ArrayList<>();
        // Happenings come through the callback rather than the bus, so the test polls the list
        // until it fills. It then checks the first two cities in order.
        peoples.loadPeopleHappenings(1, true, events::addAll);
        TestBackend.await("Nora Valen's concerts", () -> !events.isEmpty());
        assertEquals("Gothenburg", events.get(0).getCity());
        assertEquals("Oslo", events.get(1).getCity());
    }

    @Test
    public void searchAndAutocomplete() {
        Managers bus = Managers.signIn("ben.okafor@example.com", "Passw0rd9");
        SearchManager search = Managers.get(SearchManager.class);
        search.searchAll("nora");
        ContentDetails found = bus.await(ContentDetails.class);
        assertEquals("Nora Valen", found.getMedia().get(0).getDisplayName());

        search.fetchAutocomplete("harb", true);
        List<String> suggestions = new ArrayList<>();
        for (SearchItem s : bus.await(ContentPage.class).getContents()) suggestions.add(s.getTitle());
        // containsAll ignores order and extra suggestions: both a track and a live station titled
        // from the prefix must appear. The list is printed on failure.
        assertTrue(suggestions.toString(), suggestions.containsAll(java.util.Arrays.asList("Harbour Lights", "Harbour Radio Live")));
    }

    /**
     * Joins titles in list order as [a, b, c], the form the assertions compare against.
     */
    private static String titles(List<Content> contents) {
        List<String> t = new ArrayList<>();
        for (Content c : contents) t.add(c.getTitle());
        return t.toString();
    }
}
