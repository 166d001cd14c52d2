/*
 * Checks rows of the settings drawer and the log-out under Robolectric against the test backend:
 * streaming and download preferences, the subscription screen with its cancel path, the
 * more-information web page and signing out. The tests open the drawer through DrawerSteps, pick a
 * section by its row index and click views found through the root activity. idle lets posted UI
 * work run, and TestBackend.await waits for the backend's answers. Stored results are read back
 * through AppPrefs and OfflineDownloads, so each test checks what the UI changes actually saved,
 * not only what the screen shows.
 */
package com.belriro.app.ui.fragment.settings;

import static com.belriro.app.ui.fragment.DrawerSteps.idle;
import static com.belriro.app.ui.fragment.DrawerSteps.settingsPane;
import static com.belriro.app.ui.fragment.DrawerSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.ui.LoginActivity;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.DrawerSteps;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsListFragmentTest {
    private static final String ANNA = "anna.lind@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Row is the section's index in the settings list as these tests use it: 1 streaming, 2
     * downloads, 3 subscription, 4 more information.
     */
    private static RootActivity openSection(int row) {
        RootActivity root = DrawerSteps.openDrawer();
        DrawerSteps.settingsSection(root, row);
        return root;
    }

    /**
     * Pops the section off the back stack at once and then idles, so the section has fully left
     * before the tests read the stored preferences after it.
     */
    private static void back(RootActivity root) {
        root.getSupportFragmentManager().popBackStackImmediate();
        idle(1);
    }

    @Test
    public void streamingAndDownloadPreferencesAreKeptAndDownloadsCleared() throws Exception {
        RootActivity root = openSection(1);
        root.findViewById(R.id.settings_sp_tv_high).performClick();
        root.findViewById(R.id.settings_sp_sc_audio_only).performClick();
        back(root);
        // 200 and true are the stored values for the high-quality and audio-only choices clicked
        // above, read after leaving the section.
        assertEquals(200, AppPrefs.getStreamSettings(root).get("STREAM_QUALITY"));
        assertEquals(true, AppPrefs.getStreamSettings(root).get("STREAM_AUDIO_ONLY"));

        // a finished download: its row as the download code writes it, and its file
        File file = new File(AppUtils.getDownloadDirectory(root), "1001.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        // The ContentDetails fields carry download data here: channel id is the content id,
        // release date the download status, synopsis the owner's user id and thumbnail URL the
        // file path. getDownloadsForUser below queries by that same synopsis value.
        ContentDetails row = new ContentDetails();
        row.setChannelId(1001);
        row.setGenre("Lanterns");
        row.setReleaseDate(DownloadQueueManager.STATUS_SUCCESS);
        row.setSynopsis(String.valueOf(AppPrefs.getUserAccount(root).getUserId()));
        row.setThumbnailUrl(file.getPath());
        OfflineDownloads.insertDownload(row, root);

        DrawerSteps.settingsSection(root, 2);
        assertTrue(texts(settingsPane(root)).toString(), texts(settingsPane(root)).contains("Download quality"));
        root.findViewById(R.id.settings_dp_tv_low).performClick();
        View clear = root.findViewById(R.id.settings_dp_button_clear);
        // With one finished download in place, the clear button must show. Its confirm dialog's
        // positive button must then remove both the stored row and the file written above.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        idle(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(OfflineDownloads.getDownloadsForUser(root, row.getSynopsis()).isEmpty());
        assertFalse(file.exists());
        back(root);
        // 0 is the stored value for the low download quality clicked before clearing.
        assertEquals(0, AppPrefs.getDownloadSettings(root).get("DL_QUALITY"));
    }

    @Test
    public void anUnpaidSubscriptionShowsWithoutACancelPath() {
        RootActivity root = openSection(3);
        // The screen fetches the subscription from the billing endpoint. For an unpaid one, the
        // manage button, which is the in-app cancel path, must stay gone.
        TestBackend.await("the subscription", () -> texts(settingsPane(root)).contains("Unpaid"));
        assertTrue(TestBackend.server().requests().contains("GET /billing/subscriptions"));
        assertEquals(View.GONE, root.findViewById(R.id.tv_settings_subscription_manage_button).getVisibility());
    }

    @Test
    public void cancellingIsRefusedOnceTheAccountIsNoLongerPaid() {
        // The paid flag lives in the shared backend state, so the finally block sets it back to
        // unpaid whatever happens and later tests start from the same state.
        TestBackend.server().setPaid(ANNA, true);
        try {
            RootActivity root = openSection(3);
            TestBackend.await("the subscription", () -> texts(settingsPane(root)).contains("Active"));
            // the payment lapses while the screen still offers the in-app cancel
            TestBackend.server().setPaid(ANNA, false);
            root.findViewById(R.id.tv_settings_subscription_manage_button).performClick();
            idle(1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestBackend.await("the refusal", () -> {
                Dialog shown = ShadowDialog.getLatestDialog();
                TextView message = (TextView) shown.findViewById(android.R.id.message);
                return shown.isShowing() && message != null
                        && message.getText().toString().contains("No active subscription to cancel");
            });
            assertTrue(TestBackend.server().requests().stream().anyMatch(r -> r.startsWith("DELETE /billing/subscriptions/")));
        } finally {
            TestBackend.server().setPaid(ANNA, false);
        }
    }

    @Test
    public void aLegalDocumentOpensFromMoreInformation() {
        RootActivity root = openSection(4);
        root.findViewById(R.id.llSettingsMIPrivacyPolicy).performClick();
        idle(1);
        WebView page = (WebView) root.findViewById(R.id.wvSettingsMoreInformation);
        // The privacy row loads a page served at the backend's base URL; the shadow records the
        // last URL given to the WebView.
        assertEquals(TestBackend.server().baseUrl() + "/web/privacy", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logOutGoesBackToTheSignInScreen() {
        RootActivity root = DrawerSteps.openDrawer();
        DrawerSteps.tap(root, R.id.fragment_menu_settings);
        idle(1);
        root.findViewById(R.id.settings_list_disconnect).performClick();
        idle(1); // lets ButterKnife take clicks again
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(root.isFinishing());
        assertFalse(AppUtils.isNotBlank(AppPrefs.getAccessToken(root)));
    }
}
