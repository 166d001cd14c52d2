package com.belriro.app.ui.fragment;

import static com.belriro.app.ui.fragment.DrawerSteps.menu;
import static com.belriro.app.ui.fragment.DrawerSteps.texts;
import static com.belriro.app.ui.fragment.DrawerSteps.top;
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
        // three more plays, each reported as the player reports it when it is torn down
        for (long id : new long[] {1001, 1101, 1201}) {
            ContentSelection.getInstance().setContentId(id);
            ContentSelection.getInstance().setType(Resume.ContextType.CONTENT);
            root.onPreviousRequested();
            TestBackend.await("the play of " + id, () -> TestBackend.server().userState("anna.lind@example.com")
                    .getAsJsonArray("watched").get(0).getAsJsonObject().get("content_id").getAsLong() == id);
        }
        View seeAll = root.findViewById(R.id.lastPlayedSeeAll);
        TestBackend.await("see all in the drawer", () -> seeAll.getVisibility() == View.VISIBLE);
        assertFalse(texts(menu(root)).contains("Live at Harbour Hall"));

        seeAll.performClick();
        TestBackend.await("the last played list", () -> top(root) instanceof SeeAllLastPlayedFragment
                && texts(top(root)).containsAll(java.util.Arrays.asList("Nocturne in Blue", "Iron Road", "Lanterns",
                        "Live at Harbour Hall")));
    }
}
