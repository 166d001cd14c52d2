/*
 * Checks the pages WebViewLoginActivity loads on the purchase path, and the sign-in that follows
 * registering there. Robolectric's WebView loads nothing, so served() takes the last URL the
 * shadow recorded and fetches it over HTTP. The register test posts the form the same way, then
 * hands the redirect target to the activity's WebViewClient as a real web view would report the
 * navigation.
 */
package com.belriro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The register and offers pages of the purchase path, and the sign-in with the unique id the register page hands back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLoginActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void clicks() {
        TestBackend.enableClicks();
    }

    /** The page the web view loaded, fetched from the stand-in: its status and its text. */
    private static String served(WebViewLoginActivity web) throws IOException {
        String url = shadowOf((WebView) web.findViewById(R.id.webview_login_activity_webview)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the Scanner return the whole body as one token; on an empty
            // body next() throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void registerPageFromTheStartAndBack() throws IOException {
        StartAppActivity start = TestBackend.startUntilPanel();
        start.findViewById(R.id.activity_startapp_register).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), next.getComponent().getClassName());

        WebViewLoginActivity web = Robolectric.buildActivity(WebViewLoginActivity.class, next).setup().get();
        assertTrue(served(web).contains("<h1>Create an account</h1>"));
        web.onBackPressed();
        // Back from the register page starts the start screen again rather than only closing.
        assertEquals(StartAppActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersPageFromForgotPassword() throws IOException {
        TestBackend.startUntilPanel(); // the start's settings turn the purchase path on
        // Built without an intent; only its register button is used.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.activity_forgotpassword_register).performClick();
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), next.getComponent().getClassName());

        WebViewLoginActivity web = Robolectric.buildActivity(WebViewLoginActivity.class, next).setup().get();
        // Reached from forgot password, the same activity loads the offers page instead of the
        // register page.
        assertTrue(served(web).contains("<h1>Offers</h1>"));
    }

    @Test
    public void theRegisterFormHandsTheNewAccountBackSignedIn() throws IOException {
        StartAppActivity start = TestBackend.startUntilPanel();
        start.findViewById(R.id.activity_startapp_register).performClick();
        WebViewLoginActivity web = Robolectric.buildActivity(WebViewLoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview_login_activity_webview);
        // the form posted as the web view posts it; the web view is handed the page its answer leads to
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header of the backend's answer stays
        // readable.
        form.setInstanceFollowRedirects(false);
        // setDoOutput turns the request into a POST carrying the form body below.
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            // The address is unique per run so the registration always creates a new account; the
            // body isn't URL-encoded.
            out.write(("email=new." + System.nanoTime() + "@example.com&password=Welcome12").getBytes(StandardCharsets.UTF_8));
        }
        // true means the activity took over the URL instead of loading it, which here means
        // starting LoginActivity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, form.getHeaderField("Location")));
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent[] next = new Intent[1];
        // LoginActivity signs in with what the register page handed back, with no typing, and the
        // new account follows nobody, so it must go to onboarding.
        TestBackend.await("the screen after sign-in", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(BoardingActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
