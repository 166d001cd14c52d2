/*
 * Runs on a landscape tablet configuration and drives a curated playlist's overflow popup. It
 * first adds every track to favourites, then adds every track to a playlist created from the
 * add-to-playlist dialog. Popup items are found by their shown text in the latest popup window
 * Robolectric saw. Checks compare the account's stored trackings and the new playlist's nb_tracks
 * with the four ids of the curated playlist.
 */
package com.belriro.app.ui.fragment.productpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.AddToPlaylistDialogFragment;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.productpage.playlist.PlaylistsTracksContentFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A curated playlist's whole-playlist actions, which only the tablet's menu (PlaylistMenuController) offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletPlaylistMenuTest {
    private static final String ANNA = "anna.lind@example.com";
    /**
     * The content ids expected in curated playlist 300; its four entries are both the favourites
     * that must appear and the track count the new playlist must reach.
     */
    private static final Set<Long> LATE_NIGHT_PIANO = new HashSet<>(Arrays.asList(1201L, 1202L, 1203L, 1501L));

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void aCuratedPlaylistsTracksGoToFavouritesThenIntoANewPlaylist() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://playlist-curated/300");
        Screens.until("the playlist's tracks", () -> Screens.fragment(root, PlaylistsTracksContentFragment.class) != null
                && Screens.shows(Screens.fragment(root, PlaylistsTracksContentFragment.class).getView(), "Glass Waltz"));

        // Log index taken before the tap, so the trackings post is looked for only among the
        // requests it caused.
        int sent = TestBackend.server().requests().size();
        tapMenuItem(root, "Add all tracks to favourites");
        // containsAll would already pass if the tracks were favourites beforehand, so a new
        // trackings post is required as well.
        Screens.until("the tracks favourited", () -> favourites().containsAll(LATE_NIGHT_PIANO)
                && TestBackend.server().requests().subList(sent, TestBackend.server().requests().size()).contains("POST /users/me/trackings"));

        tapMenuItem(root, "Add all tracks to a playlist");
        Screens.until("the add-to-playlist dialog", () -> Screens.fragment(root, AddToPlaylistDialogFragment.class) != null
                && Screens.fragment(root, AddToPlaylistDialogFragment.class).getView() != null);
        Screens.until("the playlist list", () -> Screens.fragment(root, AddToPlaylistDialogFragment.class).getView()
                .findViewById(R.id.playlistView).getVisibility() == View.VISIBLE);
        Screens.fragment(root, AddToPlaylistDialogFragment.class).getView().findViewById(R.id.addtoplaylist_add_playlist).performClick();
        // The naming dialog is a plain Dialog, taken as the latest one shown.
        Dialog naming = ShadowDialog.getLatestDialog();
        Screens.until("the naming dialog", () -> naming.findViewById(R.id.btn_save).hasOnClickListeners());
        // nanoTime keeps the title unique, so nbTracks finds this playlist and not an older one.
        String title = "Piano nights " + System.nanoTime();
        ((EditText) naming.findViewById(R.id.new_playlist)).setText(title);
        naming.findViewById(R.id.btn_save).performClick();
        RecyclerView list = (RecyclerView) Screens.fragment(root, AddToPlaylistDialogFragment.class).getView().findViewById(R.id.addtoplaylist_recyclerview);
        Screens.until("the new playlist", () -> Screens.hasRow(list, title));
        Screens.tapRow(list, title);
        // nbTracks returns -1 until the playlist exists, then its stored track count, which must
        // reach 4.
        Screens.until("the tracks added", () -> nbTracks(title) == LATE_NIGHT_PIANO.size());
    }

    /** Taps the page's overflow button, which opens the popup menu, then the item with that title. */
    private static void tapMenuItem(RootActivity root, String item) {
        View overflow = Screens.fragment(root, ProductPagePlaylistFragment.class).getView().findViewById(R.id.activity_productpage_overflow);
        // A finger's tap: the button is pressed while its click runs.
        overflow.setPressed(true);
        overflow.performClick();
        overflow.setPressed(false);
        Screens.until("the menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Screens.shows(items.getChildAt(i), item)) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                // Dismissing the popup leaves the screen clear for the next menu tap or dialog.
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Collects the ref_id of every stored tracking whose ref_type is exactly content.
     */
    private static Set<Long> favourites() {
        Set<Long> ids = new HashSet<>();
        for (JsonElement t : TestBackend.server().userState(ANNA).getAsJsonArray("trackings")) {
            if (t.getAsJsonObject().get("ref_type").getAsString().equals("content")) {
                ids.add(t.getAsJsonObject().get("ref_id").getAsLong());
            }
        }
        return ids;
    }

    /**
     * Returns the stored nb_tracks of the first playlist with that title, or -1 if none matches,
     * so an absent playlist is told apart from an empty one.
     */
    private static int nbTracks(String title) {
        for (JsonElement p : TestBackend.server().userState(ANNA).getAsJsonObject("playlists").getAsJsonArray("playlists")) {
            JsonObject o = p.getAsJsonObject();
            if (o.get("title").getAsString().equals(title)) {
                return o.get("nb_tracks").getAsInt();
            }
        }
        return -1;
    }
}
