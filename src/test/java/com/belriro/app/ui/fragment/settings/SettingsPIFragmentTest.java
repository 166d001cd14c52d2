/*
 * Edits the personal-information section of the settings under Robolectric and checks each change
 * both on screen and in the profile the test backend stores for the ANNA account. The helpers open
 * section 0 of the drawer, fill an edit screen found through the root activity and wait until the
 * pane is SettingsPIFragment again. profile() reads the backend state directly, so the assertions
 * see what was really saved, not what the app caches. The name and email tests put the account's
 * data back afterwards, the email one in a finally block, so later tests find the usual profile.
 */
package com.belriro.app.ui.fragment.settings;

import static com.belriro.app.ui.fragment.DrawerSteps.idle;
import static com.belriro.app.ui.fragment.DrawerSteps.settingsPane;
import static com.belriro.app.ui.fragment.DrawerSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import backend.BackendServer;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.DrawerSteps;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import com.belriro.app.utils.AppPrefs;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPIFragmentTest {
    private static final String ANNA = "anna.lind@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    private static RootActivity openPersonalInfo() {
        RootActivity root = DrawerSteps.openDrawer();
        DrawerSteps.settingsSection(root, 0);
        return root;
    }

    /**
     * Reads the stored profile straight from the backend state rather than through the app.
     */
    private static JsonObject profile() {
        return TestBackend.server().userState(ANNA).getAsJsonObject("profile");
    }

    /**
     * Opens the full-name editor, types the first name and saves. It returns only once the pane is
     * back on personal info, so the save has finished before the caller checks the backend.
     */
    private static void editFirstName(RootActivity root, String firstName) {
        root.findViewById(R.id.llSettingsPIFullName).performClick();
        idle(1);
        ((EditText) root.findViewById(R.id.tvSettingsPIFullNameSetFirstName)).setText(firstName);
        root.findViewById(R.id.btSettingsPIFullnameSave).performClick();
        TestBackend.await("back on personal info", () -> settingsPane(root) instanceof SettingsPIFragment);
    }

    @Test
    public void aNewFirstNameReachesTheBackendAndShows() {
        RootActivity root = openPersonalInfo();
        editFirstName(root, "Annika");
        assertEquals("Annika", profile().get("first_name").getAsString());
        // The full name shown combines a title with the first and last names, so the new first
        // name must appear inside it.
        assertTrue(texts(settingsPane(root)).toString(), texts(settingsPane(root)).contains("Mrs Annika Lind"));
        // Restores the usual first name so later tests see the profile unchanged.
        editFirstName(root, "Anna");
        assertEquals("Anna", profile().get("first_name").getAsString());
    }

    @Test
    public void aNewBirthDateReachesTheBackendAndShows() {
        String stored = profile().get("birth_at").getAsString(); // yyyy-MM-ddT00:00:00Z
        RootActivity root = openPersonalInfo();
        // Turns the stored date into the dd/MM/yyyy form the screen shows: for
        // 1985-03-07T00:00:00Z the three substrings give 07/03/1985.
        String shown = stored.substring(8, 10) + "/" + stored.substring(5, 7) + "/" + stored.substring(0, 4);
        assertTrue(texts(settingsPane(root)).toString(), texts(settingsPane(root)).contains(shown));

        root.findViewById(R.id.llSettingsPIDateBirth).performClick();
        idle(1);
        DatePicker picker = (DatePicker) root.findViewById(R.id.dpSettingsDateBirth);
        assertEquals(Integer.parseInt(stored.substring(0, 4)), picker.getYear());
        // DatePicker months count from 0, so 4 is May: the backend must then store
        // 1991-05-20T00:00:00Z and the screen show 20/05/1991.
        picker.updateDate(1991, 4, 20);
        root.findViewById(R.id.btSettingsPIdateBirth).performClick();
        TestBackend.await("back on personal info", () -> settingsPane(root) instanceof SettingsPIFragment);
        assertEquals("1991-05-20T00:00:00Z", profile().get("birth_at").getAsString());
        assertTrue(texts(settingsPane(root)).toString(), texts(settingsPane(root)).contains("20/05/1991"));
    }

    @Test
    public void aNewEmailIsSentAValidationMailThatCanBeSentAgain() throws Exception {
        BackendServer server = TestBackend.server();
        // A new address on each run, from the nanosecond clock, so the backend has never
        // registered it.
        String fresh = "anna.lind." + System.nanoTime() + "@example.com";
        Intent start = TestBackend.signIn(ANNA, "Secret123");
        RootActivity root = DrawerSteps.openDrawer(start);
        DrawerSteps.settingsSection(root, 0);
        // Kept before the address changes, so that restoreEmail can sign its direct request to the
        // backend.
        String token = AppPrefs.getAccessToken(root);
        try {
            root.findViewById(R.id.llSettingsPIEmail).performClick();
            idle(1);
            ((EditText) root.findViewById(R.id.etSettingsPIEmailModifyNew)).setText(fresh);
            ((EditText) root.findViewById(R.id.etSettingsPIEmailModifyConfirm)).setText("x" + fresh);
            int before = server.requests().size();
            root.findViewById(R.id.btSettingsPIEmailModify).performClick();
            TestBackend.awaitQuiet();
            assertEquals(View.VISIBLE, root.findViewById(R.id.rlSettingsPIEmailModifyError).getVisibility());
            assertFalse(server.requests().subList(before, server.requests().size()).contains("PUT /users/me"));

            changeEmail(root, fresh);
            TestBackend.await("the validation mail", () -> server.mailsSent().toString().contains("\"to\":\"" + fresh + "\""));
            // The profile is now stored under the new address, which stays unvalidated until its
            // mail link is followed.
            assertFalse(server.userState(fresh).getAsJsonObject("profile").get("is_email_validated").getAsBoolean());

            // the next start reads the account again: the new address waits for validation
            Instrumentation system = new Instrumentation();
            // Runs the pause, stop and destroy callbacks by hand, so the next openDrawer builds a
            // fresh root from the same sign-in intent and reads the account again.
            system.callActivityOnPause(root);
            system.callActivityOnStop(root);
            system.callActivityOnDestroy(root);
            RootActivity again = DrawerSteps.openDrawer(start);
            DrawerSteps.settingsSection(again, 0);
            again.findViewById(R.id.llSettingsPIEmail).performClick();
            idle(1);
            View resend = again.findViewById(R.id.btSettingsPIEmailReceive);
            assertEquals(View.VISIBLE, resend.getVisibility());
            int mails = server.mailsSent().size();
            resend.performClick();
            // Waits for exactly one more mail; get(mails) is that new mail, since its index equals
            // the old count.
            TestBackend.await("the mail sent again", () -> server.mailsSent().size() == mails + 1);
            assertTrue(server.mailsSent().get(mails).toString().contains("\"to\":\"" + fresh + "\""));
        } finally {
            // Runs even when an assertion fails, so the account's address is restored whether or
            // not the change went through.
            restoreEmail(server, token);
        }
    }

    /** Gives Anna her usual address back, validated through the link of the mail as a person would. */
    private static void restoreEmail(BackendServer server, String token) throws Exception {
        // A null state for the account's usual address means the profile is stored under the new
        // one. The address is then put back by a PUT to /users/me that carries the saved token and
        // goes around the app.
        if (server.userState(ANNA) == null) {
            HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "/users/me").openConnection();
            put.setRequestMethod("PUT");
            put.setRequestProperty("Authorization", "BEARER " + token);
            put.setRequestProperty("Content-Type", "application/json");
            put.setDoOutput(true);
            put.getOutputStream().write(("{\"email\":\"" + ANNA + "\"}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, put.getResponseCode());
        }
        // A changed address is left unvalidated, so the link in the last mail sent is followed.
        // The link runs from the first http to the next double quote of the mail's JSON text, and
        // reading the stream to its end lets the request complete.
        if (!profile().get("is_email_validated").getAsBoolean()) {
            String mail = server.mailsSent().get(server.mailsSent().size() - 1).toString();
            String link = mail.substring(mail.indexOf("http"), mail.indexOf('"', mail.indexOf("http")));
            try (InputStream in = new URL(link).openStream()) {
                while (in.read() != -1) {
                }
            }
        }
        assertTrue(profile().get("is_email_validated").getAsBoolean());
    }

    /**
     * Opens the email editor only when the pane is not already on it, as it is after the refused
     * attempt. It then puts the same address in both fields and waits for a PUT /users/me among
     * the requests made after the click.
     */
    private static void changeEmail(RootActivity root, String email) {
        if (!(settingsPane(root) instanceof EmailSettingsFragment)) {
            root.findViewById(R.id.llSettingsPIEmail).performClick();
            idle(1);
        }
        ((EditText) root.findViewById(R.id.etSettingsPIEmailModifyNew)).setText(email);
        ((EditText) root.findViewById(R.id.etSettingsPIEmailModifyConfirm)).setText(email);
        int puts = TestBackend.server().requests().size();
        root.findViewById(R.id.btSettingsPIEmailModify).performClick();
        TestBackend.await("the change", () -> TestBackend.server().requests().subList(puts,
                TestBackend.server().requests().size()).contains("PUT /users/me"));
    }

    @Test
    public void aPasswordThatBreaksTheRulesIsRefusedAndAWrongCurrentOneToo() {
        RootActivity root = openPersonalInfo();
        root.findViewById(R.id.llSettingsPIPassword).performClick();
        idle(1);
        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyOld)).setText("Secret123");
        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyNew)).setText("short");
        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyConfirm)).setText("short");
        int requests = TestBackend.server().requests().size();
        root.findViewById(R.id.btSettingsPIPwdModifySave).performClick();
        idle(1);
        // The short new password is refused by the app's own format check, with no PUT sent for
        // it.
        assertTrue(texts(settingsPane(root)).contains("The password format is not valid."));
        assertFalse(TestBackend.server().requests().subList(requests, TestBackend.server().requests().size())
                .contains("PUT /users/me"));

        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyOld)).setText("Wrong1234");
        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyNew)).setText("Better123");
        ((EditText) root.findViewById(R.id.etSettingsPIPwdModifyConfirm)).setText("Better123");
        root.findViewById(R.id.btSettingsPIPwdModifySave).performClick();
        TestBackend.await("the refusal", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(settingsPane(root) instanceof PasswordModifyFragment);
        // the app may send the refused change again after its error handling: its answer must land in this test
        int[] seen = {-1, 0};
        TestBackend.await("the requests to settle", () -> {
            int n = TestBackend.server().requests().size();
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            return seen[1] >= 25;
        });
    }
}
