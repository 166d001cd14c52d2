/*
 * Tests the playlist flows reached from a track's menu and from My Music: creating with name
 * checks, adding a track once, renaming, deleting and reordering in the editor. Each test acts
 * through the screens, then polls with Screens.until until the result shows, either on screen or
 * in the backend's stored state for the test account. That state is read through
 * TestBackend.server().userState or over HTTP through api and call. api signs in on its first use
 * and keeps the access token in the static field token for every later call of the class. Titles
 * end in System.nanoTime() so that playlists left on the shared backend by earlier tests do not
 * match by title.
 */
package com.belriro.app.ui.fragment.menu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.belriro.app.ui.AddToPlaylistDialogFragment;
import com.belriro.app.ui.RenamePlaylistDialog;
import com.belriro.app.ui.adapter.EditPlaylistAdapter;
import com.belriro.app.ui.adapter.PlaylistTouchCallback;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistEditTest {
    /**
     * Account whose stored state playlistCount and playlistId read, with which api signs in and
     * for which makePlaylist seeds playlists.
     */
    private static final String ANNA = "anna.lind@example.com";

    /**
     * Calls TestBackend.server() once before the tests and drops its result, so the shared backend
     * is reached before any screen opens.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Walks one track's add-to-playlist path in order. A blank name is refused with nothing
     * created, a fresh title creates one playlist, and the same title again is refused. Tapping
     * the new playlist then adds the track, and a second add of the same track is refused with the
     * contents left as they were.
     */
    @Test
    public void newPlaylistFromATrackMenuThenTheTrackAddedOnceOnly() {
        RootActivity root = Screens.openTrackPage(Screens.home(), "Copper Sky");
        openTrackMenuAddToPlaylist(root);
        // The dialog fills its list asynchronously, so the add button is only pressed once the
        // list view shows.
        Screens.until("the playlist list", () -> Screens.fragment(root, AddToPlaylistDialogFragment.class).getView()
                .findViewById(R.id.playlistView).getVisibility() == View.VISIBLE);
        Screens.fragment(root, AddToPlaylistDialogFragment.class).getView().findViewById(R.id.addtoplaylist_add_playlist).performClick();
        // The naming dialog is a plain Dialog rather than a fragment, so it is taken as the latest
        // dialog Robolectric saw open.
        Dialog naming = ShadowDialog.getLatestDialog();
        EditText name = (EditText) naming.findViewById(R.id.new_playlist);
        // Waits for the save button's listener, since a click before it is attached would do
        // nothing and the error check that follows would fail.
        Screens.until("the naming dialog", () -> naming.findViewById(R.id.btn_save).hasOnClickListeners());

        // Baseline for the count checks: the blank name must leave it unchanged, and the whole
        // test must raise it by exactly one.
        int created = playlistCount();
        // A whitespace-only name: the field must show the void-name error, and the playlist count
        // must not move.
        name.setText("   ");
        naming.findViewById(R.id.btn_save).performClick();
        assertEquals(root.getString(R.string.BSG_error_PlaylistNameVoid), String.valueOf(name.getError()));
        assertEquals(created, playlistCount());

        String title = "Copper evenings " + System.nanoTime();
        name.setText(title);
        naming.findViewById(R.id.btn_save).performClick();
        // Both the backend and the dialog's list must know the new playlist before the duplicate
        // attempt, so the duplicate check does not race the creation.
        Screens.until("the new playlist", () -> playlistId(title) > 0
                && Screens.hasRow(addList(root), title));
        Screens.fragment(root, AddToPlaylistDialogFragment.class).getView().findViewById(R.id.addtoplaylist_add_playlist).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Screens.until("the naming dialog", () -> again.findViewById(R.id.btn_save).hasOnClickListeners());
        EditText sameName = (EditText) again.findViewById(R.id.new_playlist);
        // Reuses the title just created, so the field must show the already-exists error instead
        // of creating a second playlist.
        sameName.setText(title);
        again.findViewById(R.id.btn_save).performClick();
        assertEquals(root.getString(R.string.BSG_error_PlaylistExists), String.valueOf(sameName.getError()));
        // Cancel closes the second naming dialog so that the list underneath can be tapped.
        again.findViewById(R.id.btn_cancel).performClick();
        // Only the valid creation counts: with a baseline of 4, the backend must now hold 5
        // playlists.
        assertEquals(created + 1, playlistCount());
        Screens.tapRow(addList(root), title);
        // The playlist must hold exactly content 1103, the track whose page is open, and the toast
        // must name the playlist by its title.
        Screens.until("the track added, and said", () -> tracks(playlistId(title)).equals(Arrays.asList(1103L))
                && root.getString(R.string.PP_alert_AddedToPlaylistNotif, title).equals(Screens.toast()));

        // Second round with the same track: the playlist already holds it, so the app must show
        // the generic error toast instead of adding it.
        openTrackMenuAddToPlaylist(root);
        Screens.until("the playlist list", () -> Screens.hasRow(addList(root), title));
        Screens.tapRow(addList(root), title);
        Screens.until("the refusal", () -> root.getString(R.string.ERR_alert_ErrorOccurred).equals(Screens.toast()));
        // The refusal left the contents unchanged: still the single id, not two copies.
        assertEquals(Arrays.asList(1103L), tracks(playlistId(title)));
    }

    /**
     * Renames a seeded playlist from its My Music menu, first refusing a blank name, then deletes
     * it after confirming the question.
     */
    @Test
    public void renameThenDeleteAPlaylistFromMyMusic() {
        String title = "Tg rename " + System.nanoTime();
        // Seeded over HTTP with one track, so the screen starts from a known playlist whose id is
        // kept for the rename check.
        long id = makePlaylist(title, 1001);
        RootActivity root = Screens.home();
        openPlaylistMenu(root, title);
        Screens.fragment(root, MenuElliptiqueFragment.class).getView().findViewById(R.id.action_rename_playlist).performClick();
        Screens.until("the rename dialog", () -> Screens.fragment(root, RenamePlaylistDialog.class) != null
                && Screens.fragment(root, RenamePlaylistDialog.class).getDialog().findViewById(R.id.btn_save).hasOnClickListeners());
        Dialog naming = Screens.fragment(root, RenamePlaylistDialog.class).getDialog();
        EditText name = (EditText) naming.findViewById(R.id.new_playlist);
        // The rename dialog must open with the current title already filled in.
        assertEquals(title, name.getText().toString());

        name.setText("   ");
        naming.findViewById(R.id.btn_save).performClick();
        assertEquals(root.getString(R.string.BSG_error_PlaylistNameVoid), String.valueOf(name.getError()));
        String renamed = title + " b";
        name.setText(renamed);
        naming.findViewById(R.id.btn_save).performClick();
        // The new title must map to the same id, so the playlist was renamed in place and not
        // replaced by a new one.
        Screens.until("the rename", () -> playlistId(renamed) == id);

        openPlaylistMenu(root, renamed);
        Screens.fragment(root, MenuElliptiqueFragment.class).getView().findViewById(R.id.action_delete_playlist).performClick();
        // The delete question is an AlertDialog, and its positive button confirms the deletion.
        Screens.until("the delete question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // playlistId returns 0 once no stored playlist carries the title, which marks the
        // deletion.
        Screens.until("the delete", () -> playlistId(renamed) == 0);
    }

    /**
     * Reorders a seeded three-track playlist in the editor with a simulated drag, then deletes one
     * track, checking the backend's order after each step.
     */
    @Test
    public void editorMovesATrackAndRemovesAnother() {
        String title = "Tg edit " + System.nanoTime();
        // Seeded in this order, so the backend starts with 1001, 1101, 1301.
        long id = makePlaylist(title, 1001, 1101, 1301);
        RootActivity root = Screens.home();
        openPlaylistMenu(root, title);
        Screens.fragment(root, MenuElliptiqueFragment.class).getView().findViewById(R.id.action_edit_playlist).performClick();
        // Waits for the editor's rows to show before looking them up by title.
        Screens.until("the editor's tracks", () -> Screens.fragment(root, EditPlaylistFragment.class) != null
                && Screens.shows(Screens.fragment(root, EditPlaylistFragment.class).getView(), "Neon Platform"));
        View editor = Screens.fragment(root, EditPlaylistFragment.class).getView();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.dummyfrag_scrollableview);

        // A drag by the handle, as ItemTouchHelper reports it: "Lanterns" over the next rows, then dropped last.
        PlaylistTouchCallback drag = new PlaylistTouchCallback((EditPlaylistAdapter) list.getAdapter());
        // The same holder is passed to both onMove calls, as during one continuous drag: the first
        // row moves past the second, then past the third.
        RecyclerView.ViewHolder moved = list.getChildViewHolder(Screens.row(list, "Lanterns"));
        drag.onMove(list, moved, list.getChildViewHolder(Screens.row(list, "Iron Road")));
        drag.onMove(list, moved, list.getChildViewHolder(Screens.row(list, "Neon Platform")));
        // clearView ends the drag, as on release, before the order is read back from the backend.
        drag.clearView(list, moved);
        // Traced: 1001 moves from first to last, leaving 1101, 1301, 1001.
        Screens.until("the new order", () -> tracks(id).equals(Arrays.asList(1101L, 1301L, 1001L)));

        // Tapping a row selects it for the delete button. Since the expected result is 1101, 1001,
        // the tapped row is the one holding 1301.
        Screens.tapRow(list, "Neon Platform");
        editor.findViewById(R.id.fragment_editplaylist_delete).performClick();
        Screens.until("the removal", () -> tracks(id).equals(Arrays.asList(1101L, 1001L)));
    }

    /** My Music, as the drawer opens it, then the menu of the playlist tile with that title. */
    private static void openPlaylistMenu(RootActivity root, String title) {
        Screens.openLink(root, "belriro://my-music/playlists");
        Screens.until("my playlists", () -> Screens.fragment(root, MyNewMusicFragment.class) != null
                && Screens.hasRow((RecyclerView) Screens.fragment(root, MyNewMusicFragment.class).getView().findViewById(R.id.mymusic_recyclerview), title));
        Screens.row((RecyclerView) Screens.fragment(root, MyNewMusicFragment.class).getView().findViewById(R.id.mymusic_recyclerview), title)
                .findViewById(R.id.item_playlist_menu).performClick();
        Screens.until("the playlist menu", () -> Screens.fragment(root, MenuElliptiqueFragment.class) != null);
    }

    /**
     * Looks the dialog fragment up anew on each call, so polling lambdas always see its current
     * list; the dialog must already be showing.
     */
    private static RecyclerView addList(RootActivity root) {
        return (RecyclerView) Screens.fragment(root, AddToPlaylistDialogFragment.class).getView().findViewById(R.id.addtoplaylist_recyclerview);
    }

    /**
     * Opens the content page's overflow menu and taps add-to-playlist, waiting for each fragment
     * to appear; a content page must already be on screen.
     */
    private static void openTrackMenuAddToPlaylist(RootActivity root) {
        Screens.fragment(root, ProductPageContentFragment.class).getView().findViewById(R.id.activity_productpage_overflow).performClick();
        Screens.until("the menu", () -> Screens.fragment(root, MenuElliptiqueFragment.class) != null);
        Screens.fragment(root, MenuElliptiqueFragment.class).getView().findViewById(R.id.action_add_to_playlist).performClick();
        Screens.until("the add-to-playlist dialog", () -> Screens.fragment(root, AddToPlaylistDialogFragment.class) != null);
    }

    /**
     * Counts the entries in the account's stored playlists array, which is how refused names are
     * shown to create nothing.
     */
    static int playlistCount() {
        return TestBackend.server().userState(ANNA).getAsJsonObject("playlists").getAsJsonArray("playlists").size();
    }

    /** The id of Anna's playlist with that title on the backend, or 0. */
    static long playlistId(String title) {
        JsonObject page = TestBackend.server().userState(ANNA).getAsJsonObject("playlists");
        // Linear scan of the stored playlists in which the first exact title match wins, so the
        // tests rely on unique titles.
        for (JsonElement p : page.getAsJsonArray("playlists")) {
            if (p.getAsJsonObject().get("title").getAsString().equals(title)) {
                return p.getAsJsonObject().get("playlist_id").getAsLong();
            }
        }
        return 0;
    }

    /** The content ids of one of Anna's playlists, in the backend's order. */
    static List<Long> tracks(long playlistId) {
        List<Long> ids = new ArrayList<>();
        // Fetched over HTTP with the range 0-50, which covers the one to three tracks these tests
        // put in a playlist; ids are kept in response order so that order checks work.
        for (JsonElement c : api("GET", "/users/me/playlists/" + playlistId + "/contents?range=0-50", null).getAsJsonArray("contents")) {
            ids.add(c.getAsJsonObject().get("content_id").getAsLong());
        }
        return ids;
    }

    /** A playlist of Anna's made straight on the backend, as state for a test to start from. */
    static long makePlaylist(String title, long... contentIds) {
        // Creates the playlist, then finds its id by title in stored state rather than from the
        // POST reply, so the title must be unique.
        api("POST", "/users/me/playlists", "{\"title\":\"" + title + "\"}");
        long id = playlistId(title);
        // Each content is added by its own POST in argument order, which is the starting order the
        // editor test relies on.
        for (long c : contentIds) {
            api("POST", "/users/me/playlists/" + id + "/contents", "{\"ref_type\":\"content\",\"ref_id\":" + c + "}");
        }
        return id;
    }

    /**
     * Access token for api: null until the first call signs in, then reused by every later call in
     * this class.
     */
    private static String token;

    /**
     * Sends one request with an optional JSON body and parses the reply as a JSON object.
     */
    private static JsonObject api(String method, String path, String json) {
        try {
            // First call only: a password grant for the test account, with the client credentials
            // sent as Basic auth, yields the access token.
            if (token == null) {
                String form = "grant_type=password&username=" + ANNA + "&password=Secret123";
                token = JsonParser.parseString(call("POST", "/oauth2/token", form, "application/x-www-form-urlencoded",
                        "Basic " + Base64.getEncoder().encodeToString("test:test".getBytes(StandardCharsets.UTF_8))))
                        .getAsJsonObject().get("access_token").getAsString();
            }
            // Replies that are not JSON objects, like any other failure, end up in the
            // AssertionError below.
            return JsonParser.parseString(call(method, path, json, "application/json", "Bearer " + token)).getAsJsonObject();
        } catch (Exception e) {
            // Wrapping in AssertionError fails the calling test with the cause attached, and
            // spares helpers used inside lambdas from declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Performs one HTTP exchange against the backend's base URL and returns the body as text; the
     * caller picks the content type and the Authorization value.
     */
    private static String call(String method, String path, String body, String type, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", auth);
        // GET requests pass a null body, so no output stream is opened and no Content-Type is
        // sent.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // HttpURLConnection throws here for an error status, so a failed request surfaces as an
        // exception rather than as an error body.
        try (InputStream in = c.getInputStream()) {
            byte[] chunk = new byte[4096];
            // Copies 4096 bytes at a time until read signals the end with -1.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        return buf.toString("UTF-8");
    }
}
