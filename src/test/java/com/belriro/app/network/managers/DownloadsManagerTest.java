/*
 * Tests download registration and syncing through DownloadsManager against the backend. register()
 * turns the manager's callback into a return value by polling. serverStatuses() reads each
 * download's status from the server's state for the account. The @After hook sets the account back
 * to unpaid, so a case that pays leaves no paid state for the next.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.belriro.app.TestBackend;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.OfflineDownload;
import com.belriro.app.network.ResponseCallbacks;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering downloads and syncing the device's downloads through DownloadsManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsManagerTest {
    private static final String BEN = "ben.okafor@example.com";
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @After
    public void unpaid() {
        TestBackend.server().setPaid(BEN, false);
    }

    @Test
    public void downloadIsRefusedUnpaidAndRegisteredPaid() {
        TestBackend.server().setPaid(BEN, false);
        Managers.signIn(BEN, "Passw0rd9");
        Object refused = register(1001, "off-1001-en");
        // Unpaid, the server answers 403, and the failure names the endpoint that posted the
        // download with a callback.
        assertEquals(403, ((ApiFailure) refused).getStatusCode());
        assertEquals(ApiFailure.Endpoint.POST_USERS_ME_DOWNLOADS_WITH_CALLBACK, ((ApiFailure) refused).getEndpoint());

        TestBackend.server().setPaid(BEN, true);
        OfflineDownload download = (OfflineDownload) register(1001, "off-1001-en");
        assertEquals(1001, download.getContentId());
        // Paid, the download carries a medium-quality file path built from the content id and the
        // offline id, plus a non-empty licence token. It starts as pending on the server.
        assertTrue(download.getFiles().getMediumQuality().endsWith("/media/1001/offline_off-1001-en_medium.mp4"));
        assertTrue(download.getLicences().getToken().length() > 0);
        assertEquals("pending", serverStatuses().get(download.getDownloadId()));
    }

    @Test
    public void syncKeepsTheDownloadsHeldOnTheDeviceAndDropsTheOthers() {
        Managers.signIn(BEN, "Passw0rd9");
        TestBackend.server().setPaid(BEN, true);
        String held = ((OfflineDownload) register(1101, "off-1101-en")).getDownloadId();
        String gone = ((OfflineDownload) register(1102, "off-1102-en")).getDownloadId();
        // A local record exists for the first download only, so sync treats that one as held on
        // the device. The synopsis carries the same 1002 passed to syncDownloads below.
        ContentDetails record = new ContentDetails();
        record.setChannelId(1101);
        record.setSynopsis("1002");
        record.setCast(held);
        OfflineDownloads.insertDownload(record, context);

        Managers.get(DownloadsManager.class).syncDownloads("1002");
        // Sync posts nothing the test waits on, so it polls the request log for the
        // synchronisation call before reading statuses.
        TestBackend.await("the synchronisation", () -> TestBackend.server().requests().contains("POST /users/me/downloads/synchronisation"));
        // The held download stays pending, while the one without a local record is marked deleted.
        assertEquals("pending", serverStatuses().get(held));
        assertEquals("deleted", serverStatuses().get(gone));
    }

    /** What the manager hands its listener: an OfflineDownload, or an ApiFailure. */
    private Object register(long contentId, String offlineId) {
        // The one-slot array lets the anonymous listener hand back a result. Whichever callback
        // fires fills it, and the wait ends once it is non-null.
        Object[] result = new Object[1];
        Managers.get(DownloadsManager.class).createDownload(contentId, offlineId, new ResponseCallbacks.ResultListener() {
            public void onDownloadFailed(ApiFailure failure) { result[0] = failure; }
            public void onDownloadCreated(OfflineDownload download) { result[0] = download; }
        });
        TestBackend.await("the download's registration", () -> result[0] != null);
        return result[0];
    }

    private static Map<String, String> serverStatuses() {
        // Maps download id to status; a duplicate id keeps its last entry.
        Map<String, String> statuses = new HashMap<>();
        for (JsonElement d : TestBackend.server().userState(BEN).getAsJsonArray("downloads")) {
            statuses.put(d.getAsJsonObject().get("download_id").getAsString(), d.getAsJsonObject().get("status").getAsString());
        }
        return statuses;
    }
}
