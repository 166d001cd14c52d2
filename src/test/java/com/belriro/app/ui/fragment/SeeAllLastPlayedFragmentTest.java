/*
 * Reports four plays through RootActivity.onPreviousRequested, then checks that the drawer's
 * last-played row shows only the newest ones along with See All, and that See All opens
 * SeeAllLastPlayedFragment listing all four titles.
 */
package com.belriro.app.ui.fragment;

import static com.belriro.app.ui.fragment.DrawerSteps.menu;
import static com.belriro.app.ui.fragment.DrawerSteps.texts;
import static com.belriro.app.ui.fragment.Screens.top;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.model.Resume;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.utils.ContentSelection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeeAllLastPlayedFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void seeAllInTheDrawerListsEverythingLastPlayed() {
        RootActivity root = DrawerSteps.openDrawer();
        // plays reported as the player reports them when it is torn down; the account's own last play
        // (100) comes last again, so the oldest of them (1001) is the one the drawer leaves out
        for (long id : new long[] {1001, 1101, 1201, 100}) {
            ContentSelection.getInstance().setContentId(id);
            ContentSelection.getInstance().setSeriesId(id); // played from its own page, whatever an earlier test opened
            ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
            root.onPreviousRequested();
            // Each play is awaited until it heads the backend's watched list, so the plays land in
            // the loop's order and id 100 ends up newest.
            TestBackend.await("the play of " + id, () -> TestBackend.server().userState("anna.lind@example.com")
                    .getAsJsonArray("watched").get(0).getAsJsonObject().get("content_id").getAsLong() == id);
        }
        View seeAll = root.findViewById(R.id.lastPlayedSeeAll);
        TestBackend.await("see all in the drawer", () -> seeAll.getVisibility() == View.VISIBLE);
        // With four plays and three shown in the drawer, one title is absent; the test expects it
        // to be Lanterns.
        TestBackend.await("the newest three in the drawer", () -> texts(menu(root)).contains("Live at Harbour Hall"));
        assertFalse(texts(menu(root)).contains("Lanterns"));

        // Only the See All list, opened in the content container, has every title, the oldest
        // included.
        seeAll.performClick();
        TestBackend.await("the last played list", () -> top(root) instanceof SeeAllLastPlayedFragment
                && texts(top(root)).containsAll(java.util.Arrays.asList("Nocturne in Blue", "Iron Road", "Lanterns",
                        "Live at Harbour Hall")));
    }
}
