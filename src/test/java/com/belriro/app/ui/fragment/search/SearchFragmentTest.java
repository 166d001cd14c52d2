package com.belriro.app.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.seeall.SeeAllContentFragment;
import java.time.Duration;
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
        TestBackend.server();
    }

    private static Fragment top(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.container_root);
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static long asked(String request) {
        return TestBackend.server().requests().stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void autocompleteThenResultsAndASeeAllListAndTheQueryKeptInHistory() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("ben.okafor@example.com", "Passw0rd9"));
        root.findViewById(R.id.imageButtonSearch).performClick();
        settle();
        Fragment search = top(root);
        assertTrue(String.valueOf(search), search instanceof SearchFragment);
        SearchView field = (SearchView) search.getView().findViewById(R.id.searchView);
        View history = search.getView().findViewById(R.id.search_history_bloc);

        field.setQuery("no", false);
        TestBackend.await("suggestions", () -> texts(history).contains("Nocturne in Blue"));
        assertTrue(TestBackend.server().requests().contains("GET /search/autocomplete?query=no&range=0-10"));

        long searches = asked("GET /search?query=");
        field.setQuery("", true);
        settle();
        assertEquals(searches, asked("GET /search?query="));

        field.setQuery("nora", true);
        View results = search.getView().findViewById(R.id.search_result_bloc);
        TestBackend.await("the results", () -> texts(results).contains("Live at Harbour Hall"));
        assertTrue(texts(results).containsAll(java.util.Arrays.asList(
                root.getString(R.string.SE_label_Artist), "Nora Valen", root.getString(R.string.SE_label_Content))));
        assertTrue(asked("GET /search?query=nora&") > searches);

        View seeAll = results.findViewById(R.id.search_adapter_button_see_all);
        for (View v : all(results)) {
            if (v.getId() == R.id.search_adapter_button_see_all && v.getVisibility() == View.VISIBLE) {
                seeAll = v;
            }
        }
        seeAll.performClick();
        settle();
        Fragment list = top(root);
        assertTrue(String.valueOf(list), list instanceof SeeAllContentFragment);
        TestBackend.await("the contents found", () -> texts(list.getView()).contains("Live at Harbour Hall"));

        root.onBackPressed();
        settle();
        field.setQuery("", false);
        settle();
        TestBackend.await("the history", () -> texts(history).contains("nora"));
    }

    @Test
    public void aQueryThatFindsNothingSaysSoAndTheHistoryCanBeCleared() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("ben.okafor@example.com", "Passw0rd9"));
        root.findViewById(R.id.imageButtonSearch).performClick();
        settle();
        View screen = top(root).getView();
        SearchView field = (SearchView) screen.findViewById(R.id.searchView);

        field.setQuery("qwzx", true);
        View results = screen.findViewById(R.id.search_result_bloc);
        TestBackend.await("the no-result notice", () -> texts(results).contains(root.getString(R.string.SE_label_SearchNoResults)));

        field.setQuery("", false);
        View history = screen.findViewById(R.id.search_history_bloc);
        TestBackend.await("the history", () -> texts(history).contains("qwzx"));
        screen.findViewById(R.id.button_clear_history).performClick();
        settle();
        assertTrue(texts(history).toString(), !texts(history).contains("qwzx"));
        assertTrue(com.belriro.app.utils.AppPrefs.getSearchHistory(root).isEmpty());
    }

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
