/*
 * Checks the heartbeat session that RootActivity keeps while content plays. The session id lands
 * in AppPrefs once playback starts, and it is cleared, with a ?remove POST to the server, when the
 * player closes. The second test first opens a session for the same account by posting the
 * content's heartbeat data directly. It then expects the app's own start to be refused with a
 * dialog and no stored session.
 */
package com.belriro.app;

import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.belriro.app.model.content.Content;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.utils.AppPrefs;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The stream heartbeat RootActivity keeps while a content plays, and the refusal of a second stream. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** A heartbeat POST of another device: its answer body. */
    private static String beat(String url, String data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one token; an empty body throws NoSuchElementException.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private static boolean showing(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(android.R.id.message);
            // Only dialogs still showing count, and their android.R.id.message text must equal the
            // message exactly.
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    @Test
    public void aPlayingContentKeepsASessionUntilThePlayerCloses() throws IOException {
        // the player service tells RootActivity that the playlist's first track is loading
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://playlist-curated/300");
        Screens.until("the heartbeat session", () -> AppPrefs.getHeartBeatSessionId(root) != null);
        String session = AppPrefs.getHeartBeatSessionId(root);

        // the media notification's Close, as the system delivers it to the service
        root.getPlayerService().onStartCommand(new Intent(root, VideoPlayerService.class).setAction("action_close"), 0, 1);
        // Waits for the server to log the remove request for the very session id read before the
        // close.
        TestBackend.await("the session's end", () -> TestBackend.server().requests().contains("POST /streams/heartbeat/" + session + "?remove"));
        assertNull(AppPrefs.getHeartBeatSessionId(root));
    }

    @Test
    public void aSecondStreamOfTheAccountIsRefusedWithTheDialog() throws IOException {
        RootActivity root = TestBackend.openRoot(TestBackend.signIn("ben.okafor@example.com", "Passw0rd9"));
        Content content = TestBackend.content(root, 1201);
        String url = content.getStreams().getHeartbeat().getUrl();
        // The answer body is the other device's session id; the finally block appends it to the
        // URL to end that session.
        String otherDevice = beat(url, content.getStreams().getHeartbeat().getData());
        try {
            Screens.openLink(root, "belriro://playlist-curated/300");
            String refused = root.getString(R.string.BSG_error_2ndStreamNotAllowed);
            Screens.until("the second-stream dialog", () -> showing(refused));
            assertNull(AppPrefs.getHeartBeatSessionId(root));
        } finally {
            // Ending it even when the assertions fail keeps the account free for the streams of
            // later tests.
            beat(url + "/" + otherDevice + "?remove", content.getStreams().getHeartbeat().getData());
        }
    }
}
