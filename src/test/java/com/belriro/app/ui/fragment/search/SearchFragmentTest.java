/*
 * Drives the search screen end to end under Robolectric against the test backend. A signed-in user
 * taps the search button on the root activity; the tests then type into the SearchView and wait
 * until the backend's answers show as visible texts. The first test follows autocomplete, an empty
 * submission that must not search, a full search, the see-all list and the history. The second
 * follows a search that finds nothing and the clearing of the history. Each step that changes the
 * UI waits through Screens.settle or TestBackend.await before asserting, because the answers
 * arrive asynchronously.
 */
package com.belriro.app.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen opened from the home top bar: autocomplete, results, a see-all list and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @BeforeClass
    public static void backend() {
        // Touches the shared backend server before any test runs; each test reaches it again
        // through TestBackend.server().
        TestBackend.server();
    }

    @Test
    public void autocompleteThenResultsAndASeeAllListAndTheQueryKeptInHistory() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("ben.okafor@example.com", "Passw0rd9"));
        root.findViewById(R.id.imageButtonSearch).performClick();
        Screens.settle();
        Fragment search = Screens.top(root);
        assertTrue(String.valueOf(search), search instanceof SearchFragment);
        SearchView field = (SearchView) search.getView().findViewById(R.id.searchView);
        View history = search.getView().findViewById(R.id.search_history_bloc);

        // With submit false, setQuery only changes the text, so the request checked next is the
        // autocomplete one for the first ten suggestions, not a search. The suggestions appear
        // inside the history block.
        field.setQuery("no", false);
        TestBackend.await("suggestions", () -> TestBackend.visibleTexts(history).contains("Nocturne in Blue"));
        assertTrue(TestBackend.server().requests().contains("GET /search/autocomplete?query=no&range=0-10"));

        // Counts the search requests made so far, so the empty submission below can be shown to
        // add none: the count must be the same afterwards.
        long searches = TestBackend.asked("GET /search?query=");
        field.setQuery("", true);
        Screens.settle();
        assertEquals(searches, TestBackend.asked("GET /search?query="));

        field.setQuery("nora", true);
        View results = search.getView().findViewById(R.id.search_result_bloc);
        TestBackend.await("the results", () -> TestBackend.visibleTexts(results).contains("Live at Harbour Hall"));
        assertTrue(TestBackend.visibleTexts(results).containsAll(java.util.Arrays.asList(
                root.getString(R.string.SE_label_Artist), "Nora Valen", root.getString(R.string.SE_label_Content))));
        assertTrue(TestBackend.asked("GET /search?query=nora&") > searches);

        // Every result section's layout has a see-all button, and findViewById returns the first
        // match, which may be hidden. The loop therefore walks the whole tree and keeps the last
        // visible one it finds.
        View seeAll = results.findViewById(R.id.search_adapter_button_see_all);
        for (View v : all(results)) {
            if (v.getId() == R.id.search_adapter_button_see_all && v.getVisibility() == View.VISIBLE) {
                seeAll = v;
            }
        }
        seeAll.performClick();
        Screens.settle();
        Fragment list = Screens.top(root);
        assertTrue(String.valueOf(list), list instanceof SeeAllContentFragment);
        TestBackend.await("the contents found", () -> TestBackend.visibleTexts(list.getView()).contains("Live at Harbour Hall"));

        // Going back and clearing the text shows the history block again, where the query
        // submitted above must now be listed.
        root.onBackPressed();
        Screens.settle();
        field.setQuery("", false);
        Screens.settle();
        TestBackend.await("the history", () -> TestBackend.visibleTexts(history).contains("nora"));
    }

    @Test
    public void aQueryThatFindsNothingSaysSoAndTheHistoryCanBeCleared() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("ben.okafor@example.com", "Passw0rd9"));
        root.findViewById(R.id.imageButtonSearch).performClick();
        Screens.settle();
        View screen = Screens.top(root).getView();
        SearchView field = (SearchView) screen.findViewById(R.id.searchView);

        field.setQuery("qwzx", true);
        View results = screen.findViewById(R.id.search_result_bloc);
        TestBackend.await("the no-result notice", () -> TestBackend.visibleTexts(results).contains(root.getString(R.string.SE_label_SearchNoResults)));

        field.setQuery("", false);
        View history = screen.findViewById(R.id.search_history_bloc);
        TestBackend.await("the history", () -> TestBackend.visibleTexts(history).contains("qwzx"));
        screen.findViewById(R.id.button_clear_history).performClick();
        Screens.settle();
        assertTrue(TestBackend.visibleTexts(history).toString(), !TestBackend.visibleTexts(history).contains("qwzx"));
        assertTrue(com.belriro.app.utils.AppPrefs.getSearchHistory(root).isEmpty());
    }

    /**
     * Flattens a view tree depth first, each view before its children, so a leaf gives a
     * one-element list.
     */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
