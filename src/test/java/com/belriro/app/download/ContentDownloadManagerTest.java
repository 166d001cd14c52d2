/*
 * Robolectric tests of offline downloads, driven through the app's screens. Each test signs in
 * through TestBackend, opens a track page's menu from the home search, and picks Download, then
 * the quality dialog. The tests then check the requests held by the shadowed system
 * DownloadManager, the device's OfflineDownloads records and the download entries the backend
 * stores for the account. A finished download is simulated by writing the destination file,
 * marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE. Before and after each
 * test, reflection clears the queue and the download singletons, so state built on one test's
 * application cannot reach the next.
 */
package com.belriro.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.Screens;
import com.brarolix.wedownloadmanager.DownloadManagerFacade;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import timber.log.Timber;

/** Downloads for offline play, from the track page's menu to the system DownloadManager and the licence run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemDownloadManager.class)
public class ContentDownloadManagerTest {
    /**
     * Account made paid by most tests; unpaid() resets it after each test.
     */
    static final String ANNA = "anna.lind@example.com";
    /**
     * Account never made paid here; used for the refusal cases.
     */
    static final String BEN = "ben.okafor@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void device() throws Exception {
        // A device with its shared storage mounted and the storage permission granted; the app's download
        // singletons start afresh with this test's application, as in a new process.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared before the test as well as after it, so setup does not depend on how the
        // previous test ended.
        resetSingletons();
        // Replaces any logging trees with a single DebugTree, so Timber messages reach ShadowLog,
        // which logged() searches.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
    }

    @After
    public void unpaid() throws Exception {
        // What the test's screens still have queued runs while they exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Resets the paid flag, so a test that does not set it sees an unpaid account.
        TestBackend.server().setPaid(ANNA, false);
        resetSingletons();
        // Removes the DebugTree planted in device().
        Timber.uprootAll();
    }

    /**
     * Empties the old queue's item list while holding the list's own lock, so another thread still
     * using that manager sees no items. It then nulls the static instances, so the next getter
     * builds new ones for the new application. Each name must match a declared field, or
     * getDeclaredField throws NoSuchFieldException and setup fails.
     */
    static void resetSingletons() throws Exception {
        Field queue = DownloadQueueManager.class.getDeclaredField("sharedInstance");
        queue.setAccessible(true);
        DownloadQueueManager old = (DownloadQueueManager) queue.get(null);
        if (old != null) {
            Field items = DownloadQueueManager.class.getDeclaredField("downloadItems");
            items.setAccessible(true);
            List<?> list = (List<?>) items.get(old);
            synchronized (list) {
                list.clear();
            }
        }
        queue.set(null, null);
        // Each class listed here must declare a static field named sharedInstance.
        for (Class<?> c : new Class<?>[] {DownloadManagerFacade.class}) {
            Field f = c.getDeclaredField("sharedInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // ContentDownloadManager keeps its instance under a different field name, so it is reset
        // separately.
        Field cdm = ContentDownloadManager.class.getDeclaredField("instance");
        cdm.setAccessible(true);
        cdm.set(null, null);
    }

    static RootActivity open(String email, String password) {
        return TestBackend.openRoot(TestBackend.signIn(email, password));
    }

    /** Finds a track by its title in the search of the home page and opens its page, then the page's menu. */
    static void openTrackMenu(RootActivity root, long contentId) {
        // The search works by title, so the title is looked up from the content id first.
        String title = TestBackend.content(root, contentId).getTitle();
        TestBackend.awaitQuiet(); // a page opened before has started its track (or not) and its stream session
        Screens.openLink(root, "belriro://home");
        // Waits for the search button, because findViewById returns null until the home page is
        // built and the click would then throw.
        Screens.until("the home page's search", () -> root.findViewById(R.id.imageButtonSearch) != null);
        root.findViewById(R.id.imageButtonSearch).performClick();
        Screens.settle();
        // After settling, the top fragment is the search screen, and its view holds both the
        // search box and the result list.
        View search = Screens.top(root).getView();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(title, true);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result_recyclerview);
        // Results arrive asynchronously, so the tap waits for a row showing the title.
        Screens.until("the track found", () -> Screens.hasRow(results, title));
        Screens.tapRow(results, title);
        openMenu(root);
    }

    /** Taps the page's menu button once the page has loaded and answers it. */
    static void openMenu(RootActivity root) {
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the menu's cancel item exists. Each poll first advances the main looper a
        // second, then clicks the overflow button if the page has one. A page still loading gets
        // clicked again on the next poll.
        TestBackend.await("the page's menu", () -> {
            if (root.findViewById(R.id.action_cancel_menu) != null) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (root.findViewById(R.id.activity_productpage_overflow) != null) {
                root.findViewById(R.id.activity_productpage_overflow).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return root.findViewById(R.id.action_cancel_menu) != null;
        });
    }

    /**
     * Runs whatever the click posts to the main looper, so its effects can be checked right after
     * return.
     */
    static void clickMenu(RootActivity root, int actionId) {
        root.findViewById(actionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DownloadManager system(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Probes request ids 0 to 199 and keeps those the shadow still holds. A cancelled request
     * drops out, and an id of 200 or more would not be seen. The list is ascending, so its last
     * element is the highest id.
     */
    static List<Long> requestIds(Context context) {
        List<Long> ids = new ArrayList<>();
        for (long id = 0; id < 200; id++) {
            if (shadowOf(system(context)).getRequest(id) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The download dialog on screen (an error dialog of the sign-in may have opened after it). */
    static Dialog shownDialogWith(int id) {
        Dialog found = null;
        // Keeps the last showing dialog that contains the view, so of two such dialogs the later
        // one is returned; null when none matches.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(id) != null) {
                found = shown;
            }
        }
        return found;
    }

    /** The first download of an account: Download in the track's menu, the quality dialog, High, Continue. */
    static void downloadFirst(RootActivity root, long contentId) {
        openTrackMenu(root, contentId);
        // On an account's first download the Download item must be visible in the menu.
        assertTrue(root.findViewById(R.id.action_download).isShown());
        clickMenu(root, R.id.action_download);
        // High is clicked before Continue, so the quality is chosen when the dialog continues.
        Dialog dialog = shownDialogWith(R.id.dialog_download_tv_high);
        dialog.findViewById(R.id.dialog_download_tv_high).performClick();
        dialog.findViewById(R.id.downloadContinue).performClick();
    }

    static String userId(Context context) {
        // The signed-in account's id as a string, the form the OfflineDownloads lookups take here.
        return String.valueOf(com.belriro.app.utils.AppPrefs.getUserAccount(context).getUserId());
    }

    /** The server's download registered for the device's record of a content (the account's latest for it). */
    static JsonObject serverDownload(String email, long contentId) {
        // Walks the whole array and keeps the last match, so a content registered twice yields its
        // latest entry. When nothing matches it returns null, and the callers' get then throws.
        JsonObject found = null;
        for (JsonElement e : TestBackend.server().userState(email).getAsJsonArray("downloads")) {
            if (e.getAsJsonObject().get("content_id").getAsLong() == contentId) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** What the system does when a download ends: the file is written, the entry done, the broadcast sent. */
    static void systemCompletes(Context context, long id, int bytes) throws Exception {
        DownloadManager.Request request = shadowOf(system(context)).getRequest(id);
        // Writes that many zero bytes at the request's destination, creating the parent folders
        // first, so the app finds a file of exactly that size.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        // The status is set before the broadcast goes out, so any query made when the broadcast is
        // handled sees a successful download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receiver and whatever it posts to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String text) {
        // Searches every captured log message for the text; ShadowLog.clear() in a test limits the
        // search to later messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsATrackInTheQualityChosenInTheDialog() {
        // The account is made paid so the download goes through;
        // anUnpaidAccountIsToldWhyNothingDownloads shows the refusal otherwise.
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1001);

        TestBackend.await("the system download", () -> requestIds(root).size() == 1);
        DownloadManager.Request request = shadowOf(system(root)).getRequest(requestIds(root).get(0));
        // The URL must end with the high-quality file for 1001, matching the quality picked in
        // downloadFirst; on failure the message shows the actual URL.
        assertTrue(shadowOf(request).getUri().toString(), shadowOf(request).getUri().toString().endsWith("/media/1001/offline_off-1001-en_high.mp4"));
        ContentDetails record = OfflineDownloads.getDownloadByContent(root, 1001, userId(root));
        // Here and below, the record's getReleaseDate is compared with the queue's status
        // constants.
        assertEquals(DownloadQueueManager.STATUS_RUNNING, record.getReleaseDate());
        TestBackend.await("the server told it runs", () -> "running".equals(serverDownload(ANNA, 1001).get("status").getAsString()));
        // The record's getCast must equal the download_id the server holds for the same content.
        assertEquals(record.getCast(), serverDownload(ANNA, 1001).get("download_id").getAsString());
    }

    @Test
    public void aCompletedFileIsRefusedItsLicenceAndNotMarkedDone() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1002);
        TestBackend.await("the system download", () -> requestIds(root).size() == 1);

        // A complete 4096-byte file arrives, but the licence for 1002 fails. The file stays on
        // disk, while the record and the server entry both remain running.
        systemCompletes(root, requestIds(root).get(0), 4096);
        TestBackend.await("the licence refusal", () -> logged("License error for content 1002"));

        ContentDetails record = OfflineDownloads.getDownloadByContent(root, 1002, userId(root));
        assertTrue(new File(record.getThumbnailUrl()).exists());
        assertEquals(DownloadQueueManager.STATUS_RUNNING, record.getReleaseDate());
        assertEquals("running", serverDownload(ANNA, 1002).get("status").getAsString());
    }

    @Test
    public void aFileThatEndsShortIsDownloadedAgain() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1003);
        TestBackend.await("the system download", () -> requestIds(root).size() == 1);
        DownloadManager.Request request = shadowOf(system(root)).getRequest(requestIds(root).get(0));
        // Reports 4096 bytes in total with 100 so far, then waits until the record's getId shows
        // 4096.
        shadowOf(request).setTotalSize(4096);
        shadowOf(request).setBytesSoFar(100);
        TestBackend.await("the size reported", () -> OfflineDownloads.getDownloadByContent(root, 1003, userId(root)).getId() == 4096);

        // Only 100 of the 4096 reported bytes are written, so a second system request appears and
        // the record stays running.
        systemCompletes(root, requestIds(root).get(0), 100);
        TestBackend.await("the download asked again", () -> requestIds(root).size() == 2);
        assertEquals(DownloadQueueManager.STATUS_RUNNING, OfflineDownloads.getDownloadByContent(root, 1003, userId(root)).getReleaseDate());
    }

    @Test
    public void anUnpaidAccountIsToldWhyNothingDownloads() {
        RootActivity root = open(BEN, "Passw0rd9");
        // Request and download counts taken before the attempt, so the checks cover only what it
        // adds.
        int before = TestBackend.server().requests().size();
        int held = TestBackend.server().userState(BEN).getAsJsonArray("downloads").size();
        downloadFirst(root, 1003);

        TestBackend.await("the refusal", () -> TestBackend.shownMessages().contains("Downloads need a subscription"));
        // The registration is still posted. After the refusal, no system request exists and the
        // server's download count is unchanged.
        assertTrue(TestBackend.server().requests().subList(before, TestBackend.server().requests().size()).contains("POST /users/me/downloads"));
        assertTrue(requestIds(root).isEmpty());
        assertEquals(held, TestBackend.server().userState(BEN).getAsJsonArray("downloads").size());
    }

    @Test
    public void cancellingARunningDownloadStopsItEverywhere() {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1101);
        TestBackend.await("the system download", () -> requestIds(root).size() == 1);
        TestBackend.await("the server told it runs", () -> "running".equals(serverDownload(ANNA, 1101).get("status").getAsString()));

        openTrackMenu(root, 1101);
        clickMenu(root, R.id.action_cancel_download);

        // A single cancel removes the system request and the device record, and turns the server
        // entry to canceled.
        assertEquals("Download cancelled", Screens.toast());
        assertTrue(requestIds(root).isEmpty());
        assertNull(OfflineDownloads.getDownloadByContent(root, 1101, userId(root)));
        TestBackend.await("the server told it is cancelled", () -> "canceled".equals(serverDownload(ANNA, 1101).get("status").getAsString()));
    }

    @Test
    public void anotherAccountsDownloadsOnTheDeviceBlockADownload() {
        // The account is not made paid here; the test only needs its device record to exist.
        RootActivity anna = open(ANNA, "Secret123");
        downloadFirst(anna, 1102);
        TestBackend.await("anna's download record", () -> OfflineDownloads.getDownloadByContent(anna, 1102, userId(anna)) != null);

        RootActivity ben = open(BEN, "Passw0rd9");
        // Counts backend requests from here, so the check below covers only the second account's
        // attempt.
        int before = TestBackend.server().requests().size();
        openTrackMenu(ben, 1102);
        clickMenu(ben, R.id.action_download);

        assertTrue(TestBackend.shownMessages().toString(), TestBackend.shownMessages().contains("Downloads of another user are on this device. Sync to remove them."));
        shadowOf(Looper.getMainLooper()).idle();
        // The block happens on the device: no registration is posted and no system request is
        // made.
        assertFalse(TestBackend.server().requests().subList(before, TestBackend.server().requests().size()).contains("POST /users/me/downloads"));
        assertTrue(requestIds(ben).isEmpty());
    }

    @Test
    public void aWholePlaylistDownloadsTwoTracksAtATime() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        // Opens curated playlist 302 by link instead of through the search.
        root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("belriro://playlist-curated/302")));
        openMenu(root);
        // Every playlist menu keeps "Download all" hidden; its listener is the one the app set.
        clickMenu(root, R.id.action_download_all);
        // Continues in whichever dialog holds the Continue button.
        shownDialogWith(R.id.downloadContinue).findViewById(R.id.downloadContinue).performClick();

        String user = userId(root);
        List<ContentDetails> waiting = new ArrayList<>();
        // Polls until the records show one pending and two in progress; with two running at once,
        // the third track waits.
        TestBackend.await("two tracks downloading, one waiting", () -> {
            waiting.clear();
            waiting.addAll(OfflineDownloads.getDownloadsForUser(root, user));
            waiting.removeIf(d -> !DownloadQueueManager.STATUS_PENDING.equals(d.getReleaseDate()));
            return waiting.size() == 1 && OfflineDownloads.getInProgressDownloads(root, user).size() == 2;
        });
        // Two running records match two system requests.
        assertEquals(2, requestIds(root).size());

        // Completing one request frees a slot, so the waiting track gets a third request and its
        // record turns running. waiting.get(0).getChannelId() is the id passed to the lookup.
        systemCompletes(root, requestIds(root).get(0), 2048);
        TestBackend.await("the waiting track started", () -> requestIds(root).size() == 3
                && DownloadQueueManager.STATUS_RUNNING.equals(OfflineDownloads.getDownloadByContent(root, waiting.get(0).getChannelId(), user).getReleaseDate()));
    }

    /** A later download of the account: Download in the track's menu queues it at once. */
    static void downloadNext(RootActivity root, long contentId) {
        openTrackMenu(root, contentId);
        clickMenu(root, R.id.action_download);
    }

    /** A download whose file arrived and whose licence came in an earlier session (the stand-in refuses it here). */
    static ContentDetails finished(RootActivity root, long contentId) throws Exception {
        // Waits until the record is running, completes the newest system request with 1024 bytes
        // and waits for the licence error. It then writes STATUS_SUCCESS into the record itself,
        // so later steps treat the download as finished.
        String user = userId(root);
        TestBackend.await("the system download of " + contentId, () -> OfflineDownloads.getDownloadByContent(root, contentId, user) != null
                && DownloadQueueManager.STATUS_RUNNING.equals(OfflineDownloads.getDownloadByContent(root, contentId, user).getReleaseDate()));
        // The highest id is taken as this content's request, since it was the last one queued.
        long id = requestIds(root).get(requestIds(root).size() - 1);
        systemCompletes(root, id, 1024);
        TestBackend.await("the licence refusal", () -> logged("License error for content " + contentId));
        ContentDetails record = OfflineDownloads.getDownloadByContent(root, contentId, user);
        record.setReleaseDate(DownloadQueueManager.STATUS_SUCCESS);
        OfflineDownloads.updateDownload(record, root);
        return record;
    }

    /**
     * Accepts the latest dialog through its positive button. That dialog may be either the support
     * AlertDialog or the framework one; any other dialog type fails the cast.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the view showing the text, then climbs to the nearest clickable ancestor, because the
     * text view itself may not take clicks. The assertion lists the visible texts when nothing
     * matches.
     */
    static void clickText(android.app.Activity activity, String text) {
        android.view.View view = Screens.viewWithText(activity.getWindow().getDecorView(), text);
        assertTrue("no view reads " + text + " in " + TestBackend.visibleTexts(activity), view != null);
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void openMyDownloads(RootActivity root) {
        // Robolectric cannot decode the cover the app saved from its thumbnail; without it My Music shows its placeholder.
        for (ContentDetails d : OfflineDownloads.getDownloadsForUser(root, userId(root))) {
            new File(d.getImageUrl()).delete();
        }
        // Opens My Music by link, waits for its downloads entry and gives each step a second of
        // looper time before and after the click.
        root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("belriro://my-music")));
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await("my music", () -> root.findViewById(R.id.mymusic_mydownload) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.mymusic_mydownload).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theOfflineScreenListsTheDownloadsLatestFirst() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1001);
        TestBackend.await("the first download", () -> requestIds(root).size() == 1);
        downloadNext(root, 1002);
        TestBackend.await("both downloads running", () -> OfflineDownloads.getInProgressDownloads(root, userId(root)).size() == 2);

        openMyDownloads(root);
        List<String> texts = TestBackend.visibleTexts(root);
        // Both titles must show, with Salt and Silver above Lanterns, matching a latest-first
        // list.
        assertTrue(texts.toString(), texts.contains("Lanterns") && texts.indexOf("Salt and Silver") < texts.indexOf("Lanterns"));
    }

    @Test
    public void playingADownloadReachesTheLicenceRefusal() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1201);
        ContentDetails record = finished(root, 1201);
        openMyDownloads(root);
        // Clears the log, so the checks below see only messages from playing.
        ShadowLog.clear();
        clickText(root, "Nocturne in Blue");

        TestBackend.await("the licence refusal", () -> logged("Wait completed: ERROR"));
        // The logged licence URL must be the record's getCopyright.
        assertTrue(logged("Using mLaURLOverride: " + record.getCopyright()));
        assertTrue(logged("is playing content ID = 1201"));
    }

    @Test
    public void removingAFinishedDownloadDeletesItsFileAndTellsTheServer() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1202);
        ContentDetails record = finished(root, 1202);
        assertTrue(new File(record.getThumbnailUrl()).exists());

        openTrackMenu(root, 1202);
        // Removing from offline asks for confirmation, which confirm() accepts.
        clickMenu(root, R.id.action_remove_from_offline);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(OfflineDownloads.getDownloadByContent(root, 1202, userId(root)));
        // The file at getThumbnailUrl is deleted along with the record.
        assertFalse(new File(record.getThumbnailUrl()).exists());
        TestBackend.await("the server told it is cancelled", () -> "canceled".equals(serverDownload(ANNA, 1202).get("status").getAsString()));
    }

    @Test
    public void deletingAllDownloadsFromTheSettingsEmptiesTheDevice() throws Exception {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1203);
        ContentDetails record = finished(root, 1203);
        // One finished download and one still in progress, so clearing from the settings must
        // cover both states.
        downloadNext(root, 1501);
        TestBackend.await("the second download", () -> OfflineDownloads.getDownloadsForUser(root, userId(root)).size() == 2);

        root.findViewById(R.id.fragment_menu_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(root, "Download preferences");
        // The clear button opens a confirmation that confirm() accepts.
        root.findViewById(R.id.settings_dp_button_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();

        // After clearing, the user has no records and the finished file is gone, and both server
        // entries must turn canceled.
        assertTrue(OfflineDownloads.getDownloadsForUser(root, userId(root)).isEmpty());
        assertFalse(new File(record.getThumbnailUrl()).exists());
        TestBackend.await("the server told both are cancelled", () -> "canceled".equals(serverDownload(ANNA, 1203).get("status").getAsString())
                && "canceled".equals(serverDownload(ANNA, 1501).get("status").getAsString()));
    }

    @Test
    public void reopeningTheAppSyncsTheDownloadsWithTheServer() {
        TestBackend.server().setPaid(ANNA, true);
        RootActivity root = open(ANNA, "Secret123");
        downloadFirst(root, 1301);
        TestBackend.await("the registered download", () -> requestIds(root).size() == 1);
        int before = TestBackend.server().requests().size();

        // Reopening with the same intent opens a fresh root screen. A synchronisation request must
        // follow, and the server entry stays running.
        TestBackend.openRoot(root.getIntent());
        TestBackend.await("the sync", () -> TestBackend.server().requests().subList(before, TestBackend.server().requests().size())
                .contains("POST /users/me/downloads/synchronisation"));
        assertEquals("running", serverDownload(ANNA, 1301).get("status").getAsString());
    }
}
