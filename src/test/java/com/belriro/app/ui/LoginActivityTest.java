/*
 * Covers sign-in through LoginActivity. The activity is opened from the start screen's button, and
 * a correct password leads to RootActivity's home. Wrong or empty fields are refused with a
 * message and no next screen, and the forgotten-password path makes the backend record a reset
 * mail. An inactive membership leads through a dialog to the full-access web page. Robolectric
 * never launches the activities the app starts, so each test pops the started intent from the
 * shadow and builds the next activity from it by hand, waiting with TestBackend.await wherever the
 * outcome depends on a network reply.
 */
package com.belriro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.utils.AppPrefs;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the start screen's "Sign in" button, its refusals, forgotten password and the inactive membership. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void clicks() {
        TestBackend.enableClicks();
    }

    private static LoginActivity openLogin() {
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // The panel is awaited because the start screen shows it only after its own startup work;
        // tapping earlier would click a view that isn't shown yet.
        TestBackend.await("the sign-in panel", () -> start.findViewById(R.id.activity_login_layout).getVisibility() == android.view.View.VISIBLE);
        start.findViewById(R.id.activity_startapp_signin).performClick();
        // getNextStartedActivity pops the intent the start screen tried to launch; the activity
        // itself is built on the next line from that intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activity_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
    }

    @Test
    public void signInOpensHome() {
        LoginActivity login = openLogin();
        type(login, "anna.lind@example.com", "Secret123");
        login.findViewById(R.id.activity_login_validate).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it pops; each call consumes the
        // intent, so polling without storing it would lose it for the assertion.
        TestBackend.await("the screen after sign-in", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(RootActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful sign-in clears the first-connection flag and stores a non-empty refresh
        // token, which later starts use for the returning user.
        assertFalse(AppPrefs.isFirstConnection(login));
        assertTrue(AppPrefs.getRefreshToken(login) != null && !AppPrefs.getRefreshToken(login).isEmpty());

        RootActivity root = TestBackend.openRoot(next[0]);
        // Home modules arrive from the network, so the test waits for a known artist name before
        // checking the fragment and the tab labels.
        TestBackend.await("the home modules", () -> TestBackend.visibleTexts(root).contains("Nora Valen"));
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof HomeFragment);
        assertTrue(TestBackend.visibleTexts(root).containsAll(java.util.Arrays.asList("Discover", "Explore", "Artists")));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = openLogin();
        TextView error = (TextView) login.findViewById(R.id.activity_login_ErrorMsg);

        type(login, "anna.lind@example.com", "Wrong1234");
        // The request count before the tap marks where this attempt starts, so the subList below
        // holds only what this tap sent.
        int before = TestBackend.server().requests().size();
        login.findViewById(R.id.activity_login_validate).performClick();
        TestBackend.await("the refusal", () -> error.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Wrong e-mail or password.", error.getText().toString());
        // The refusal must come from the token endpoint's answer, not from a check inside the app.
        assertTrue(TestBackend.server().requests().subList(before, TestBackend.server().requests().size()).contains("POST /oauth2/token"));
        // A refused password must leave the first-connection flag set and start no activity.
        assertTrue(AppPrefs.isFirstConnection(login));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, "anna.lind@example.com", "");
        login.findViewById(R.id.activity_login_validate).performClick();
        // The same TextView still shows the earlier refusal, so only a change of its text proves
        // the empty-password check ran.
        TestBackend.await("the empty password message", () -> "Please enter your password.".equals(error.getText().toString()));

        type(login, "", "Secret123");
        login.findViewById(R.id.activity_login_validate).performClick();
        TestBackend.await("the empty e-mail message", () -> "Please enter your e-mail address.".equals(error.getText().toString()));
        // Neither empty-field case may start an activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        LoginActivity login = openLogin();
        // The typed e-mail, with an empty password, must be carried into ForgotPasswordActivity's
        // own field.
        type(login, "ben.okafor@example.com", "");
        login.findViewById(R.id.activity_login_forgot_password).performClick();
        // The forgot link starts the next activity synchronously, so the intent is read straight
        // after the click without waiting.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        assertEquals("ben.okafor@example.com", ((EditText) forgot.findViewById(R.id.activity_forgotpassword_login)).getText().toString());

        // Mails are counted before the tap, so the +1 check ignores mails from earlier tests on
        // the shared backend.
        int before = TestBackend.server().mailsSent().size();
        forgot.findViewById(R.id.activity_forgotpassword_sendpassword).performClick();
        // The confirmation dialog is awaited first; after that, the newest recorded mail must be
        // the reset mail for this address.
        TestBackend.await("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<com.google.gson.JsonObject> mails = TestBackend.server().mailsSent();
        assertEquals(before + 1, mails.size());
        assertEquals("ben.okafor@example.com", mails.get(mails.size() - 1).get("to").getAsString());
        assertEquals("new_password", mails.get(mails.size() - 1).get("type").getAsString());
    }

    @Test
    public void inactiveMembershipLeadsToTheFullAccessPage() throws IOException {
        // This account can sign in but its membership is inactive; signIn returns the intent
        // RootActivity opens with.
        Intent next = TestBackend.signIn("cleo.ng@example.com", "Lapsed42");
        RootActivity root = TestBackend.openRoot(next);
        // The dialog is matched by its exact message, because getLatestDialog may still return a
        // dialog shown earlier.
        TestBackend.await("the membership notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                        .equals("Your membership is not active. Get full access to keep listening."));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Requests from here on are checked for the unique-id lookup the positive button triggers.
        int before = TestBackend.server().requests().size();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] page = new Intent[1];
        TestBackend.await("the full-access page", () -> (page[0] = shadowOf(root).getNextStartedActivity()) != null);
        assertEquals(WebViewLoginActivity.class.getName(), page[0].getComponent().getClassName());
        // The positive button fetches the account's unique id and passes it to
        // WebViewLoginActivity as the UNIQ_ID extra.
        assertEquals("UNIQ-CLEO-0003", page[0].getStringExtra("UNIQ_ID"));
        assertTrue(TestBackend.sent(before, "GET /users/me/controls/uniq_id"));

        WebViewLoginActivity web = Robolectric.buildActivity(WebViewLoginActivity.class, page[0]).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview_login_activity_webview)).getLastLoadedUrl();
        // The loaded URL carries that id as session_id; the URL is also the assertion message, so
        // a failure shows it.
        assertTrue(url, url.contains("session_id=UNIQ-CLEO-0003"));
        // Robolectric's WebView loads nothing, so the page is fetched directly to prove the
        // backend serves it.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
