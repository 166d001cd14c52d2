package com.belriro.app.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belriro.app.TestBackend;
import com.belriro.app.R;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.artistpage.tracks.ArtistPageTracksFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageListContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the pages reached from RootActivity: opening them as the app does and finding what they show. */
public final class Screens {
    private Screens() {
    }

    /** Signs Anna in and opens RootActivity on Home, as the app does after sign-in. */
    public static RootActivity home() {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("anna.lind@example.com", "Secret123"));
        TestBackend.await("home", () -> root.getSupportFragmentManager().getFragments() != null);
        return root;
    }

    /** Hands RootActivity a deep link (belriro://host/path) as Android does for a link the app claims. */
    public static void openLink(RootActivity root, String link) {
        root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Runs the main looper, moving time on so page animations end, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        TestBackend.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The page on top of RootActivity's content container. */
    public static Fragment top(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.container_root);
    }

    /** Runs the main looper for a second of app time, so page changes and their animations end. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The newest fragment of that class, searched through the activity's and every child manager. */
    public static <T extends Fragment> T fragment(RootActivity root, Class<T> type) {
        return find(root.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> list = fm.getFragments();
        if (list == null) {
            return null;
        }
        T found = null;
        for (Fragment f : list) {
            if (f == null || f.isRemoving() || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                found = child;
            }
        }
        return found;
    }

    /** Whether a view under the given one shows that text. */
    public static boolean shows(View view, String text) {
        return viewWithText(view, text) != null;
    }

    /** The first visible view under the given one whose text is that text. */
    public static View viewWithText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens My Music's playlists from their link and taps the user playlist with that title, until its page is there. */
    public static void openMyPlaylist(RootActivity root, String title) {
        openLink(root, "belriro://my-music/playlists");
        until("my playlists", () -> fragment(root, MyNewMusicFragment.class) != null
                && hasRow((RecyclerView) fragment(root, MyNewMusicFragment.class).getView().findViewById(R.id.mymusic_recyclerview), title));
        tapRow((RecyclerView) fragment(root, MyNewMusicFragment.class).getView().findViewById(R.id.mymusic_recyclerview), title);
        until("the user playlist's page", () -> fragment(root, ProductPageListContentFragment.class) != null);
    }

    /** Lays a list out at a phone's size so its rows exist, then taps the row that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        row(list, text).performClick();
    }

    /** Whether the list has a row that shows the text, scrolling as a person would to find it. */
    public static boolean hasRow(RecyclerView list, String text) {
        try {
            row(list, text);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }

    /** Lays a list out at a phone's size so its rows exist, scrolling down as a person would, and gives the row that shows the text. */
    public static View row(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position <= count; position += 4) {
            list.scrollToPosition(Math.min(position, Math.max(count - 1, 0)));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** From home, the artist's page, then a track of its content tab: the content page it opens. */
    public static RootActivity openTrackPage(RootActivity root, String track) {
        openLink(root, "belriro://artist/the-copper-hollows/2");
        until("the artist's content", () -> fragment(root, ArtistPageTracksFragment.class) != null
                && hasRow((RecyclerView) fragment(root, ArtistPageTracksFragment.class).getView().findViewById(R.id.dummyfrag_scrollableview), track));
        tapRow((RecyclerView) fragment(root, ArtistPageTracksFragment.class).getView()
                .findViewById(R.id.dummyfrag_scrollableview), track);
        until("the content page", () -> fragment(root, ProductPageContentFragment.class) != null
                && fragment(root, ProductPageContentFragment.class).getView() != null);
        return root;
    }

    /** As the system does once a view's surfaces exist: tells each surface's callbacks, under the given view, that it was created. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((SurfaceView) view).getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The text of the newest toast; the app's toasts carry their text in a view of their own. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.text)).getText());
    }
}
