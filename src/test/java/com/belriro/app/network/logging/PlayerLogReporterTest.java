package com.belriro.app.network.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Player-log events of a playing content go to the URL of its stream data; offline they wait in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLogReporterTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** Opens the playlist Late Night Piano, which plays its first track; returns the player-log key of its stream. */
    private static String play(RootActivity root) {
        Screens.openLink(root, "belriro://playlist-curated/300");
        Screens.until("the player", () -> root.getPlayerService().getDrmPlayer() != null);
        String url = TestBackend.content(root, 1201).getStreams().getPlayerLog().getUrl();
        return url.substring(url.indexOf("key=") + 4);
    }

    /** A tap on the media notification's button. */
    private static void tap(RootActivity root, String action) {
        root.getPlayerService().onStartCommand(new Intent(action), 0, 1);
    }

    /**
     * The events ("a", with the offline flag "off") of each player-log post with this key from the given post on,
     * sorted. Closes (CL) are left out: a new content first closes the one played before, maybe by another test.
     */
    private static List<String> posts(String key, int from) {
        List<String> posts = new ArrayList<>();
        List<JsonObject> all = TestBackend.server().playerLogPosts();
        for (JsonObject post : all.subList(from, all.size())) {
            if (!key.equals(post.get("key").getAsString())) continue;
            StringBuilder events = new StringBuilder();
            for (JsonElement action : post.getAsJsonArray("actions")) {
                if ("CL".equals(action.getAsJsonObject().get("a").getAsString())) continue;
                events.append(action.getAsJsonObject().get("a").getAsString())
                        .append(action.getAsJsonObject().get("off").getAsString()).append(' ');
            }
            if (events.length() > 0) posts.add(events.toString().trim());
        }
        Collections.sort(posts);
        return posts;
    }

    @Test
    public void aPauseFromTheNotificationIsLoggedToTheStreamsUrl() {
        RootActivity root = Screens.home();
        int from = TestBackend.server().playerLogPosts().size();
        String key = play(root);

        tap(root, "action_pause");
        TestBackend.await("the pause in the player log", () -> !posts(key, from).isEmpty());
        assertEquals("[PA0]", posts(key, from).toString());
    }

    @Test
    public void eventsLoggedOfflineAreSentInOneBatchOnceOnlineAgain() {
        RootActivity root = Screens.home();
        int from = TestBackend.server().playerLogPosts().size();
        String key = play(root);
        ConnectivityManager connectivity = (ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(root, "action_pause");
        tap(root, "action_play");
        assertEquals(2, new PlayerLogDatabase(root).getAllLogs().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(root, "action_pause");
        TestBackend.await("the buffered and the new event", () -> posts(key, from).size() == 2);
        // the buffered events go as one batch, beside the new one
        assertEquals("[PA0, PA1 PL1]", posts(key, from).toString());
        assertEquals(0, new PlayerLogDatabase(root).getAllLogs().size());
    }
}
