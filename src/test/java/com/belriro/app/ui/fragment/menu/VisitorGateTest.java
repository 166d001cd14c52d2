/*
 * Checks that a visitor who opens a track from an artist page and taps add-to-playlist in its menu
 * gets only the visitor dialog. The request log is sampled just before the tap. Only the requests
 * made after that point are checked, and none may touch the playlists path.
 */
package com.belriro.app.ui.fragment.menu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.AddToPlaylistDialogFragment;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.view.VisitorDialog;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorGateTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Starts from TestBackend.visitor(), the not-signed-in case this gate covers, and reaches the
     * track through the artist's page.
     */
    @Test
    public void aVisitorsMenuActionShowsTheVisitorDialogAndDoesNothingElse() {
        RootActivity root = TestBackend.visitor();

        Screens.openLink(root, "belriro://artist/the-copper-hollows/2");
        // The artist's tracks load asynchronously, so the row is tapped only once its title shows.
        Screens.until("the artist's content", () -> Screens.fragment(root, ArtistPageTracksFragment.class) != null
                && Screens.shows(Screens.fragment(root, ArtistPageTracksFragment.class).getView(), "Copper Sky"));
        Screens.tapRow((RecyclerView) Screens.fragment(root, ArtistPageTracksFragment.class).getView()
                .findViewById(R.id.dummyfrag_scrollableview), "Copper Sky");
        Screens.until("the content page", () -> Screens.fragment(root, ProductPageContentFragment.class) != null
                && Screens.fragment(root, ProductPageContentFragment.class).getView() != null);
        Screens.fragment(root, ProductPageContentFragment.class).getView().findViewById(R.id.activity_productpage_overflow).performClick();
        Screens.until("the menu", () -> Screens.fragment(root, MenuElliptiqueFragment.class) != null);
        // Index into the request log taken right before the tap; every entry after it is
        // attributed to the tap and what followed it.
        int sent = TestBackend.server().requests().size();
        Screens.fragment(root, MenuElliptiqueFragment.class).getView().findViewById(R.id.action_add_to_playlist).performClick();
        // VisitorDialog is checked through its static isShowing, not looked up as a fragment.
        Screens.until("the visitor dialog", VisitorDialog::isShowing);

        // No add-to-playlist dialog may have opened.
        assertNull(Screens.fragment(root, AddToPlaylistDialogFragment.class));
        List<String> after = TestBackend.server().requests().subList(sent, TestBackend.server().requests().size());
        // (the page plays the track meanwhile, and its play is reported; no playlist is asked for or changed)
        assertTrue(after.toString(), after.stream().noneMatch(r -> r.contains("/users/me/playlists")));
        // Closes the dialog through its static method at the end of the test.
        VisitorDialog.dismiss();
    }
}
