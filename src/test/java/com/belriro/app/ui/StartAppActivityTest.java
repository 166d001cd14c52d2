/*
 * Exercises the launcher, StartAppActivity, along each path it can take. These paths are a first
 * start showing the sign-in panel, the visitor tour, and a returning user signed in again from the
 * stored refresh token. They also include a refused token that resets to a first start, deep links
 * routed into RootActivity's fragments, and starts without a network. The helpers restart the
 * launcher as Android would for a returning user or an outside link, and switch the shadowed
 * connectivity off and on. Each test pops the next started intent from Robolectric's shadow and
 * builds the following activity itself.
 */
package com.belriro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.belriro.app.R;
import com.belriro.app.TestBackend;
import com.belriro.app.ui.fragment.Screens;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.utils.AppPrefs;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Before
    public void clicks() {
        TestBackend.enableClicks();
    }

    /** Starts the launcher again as a returning user does, with the given launch intent; returns the intent it opens. */
    private static Intent restart(Intent launch) {
        // setup() drives the launcher to resumed; where it goes next may depend on network
        // replies, so the next intent is polled and kept in the array, since each poll pops it.
        StartAppActivity again = Robolectric.buildActivity(StartAppActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        TestBackend.await("the screen after the start", () -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A link opened from outside the app, handed to the activity that the package manager finds for it, as Android does. */
    private static Intent link(String uri) {
        // CATEGORY_BROWSABLE matches how a browser hands a link over, so only activities declared
        // for browsable links resolve.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity picks the activity the manifest declares for this URI; if none matches
        // it returns null and reading activityInfo throws.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // The explicit class name lets Robolectric build the resolved activity like a normal
        // launch.
        return view.setClassName(found.packageName, found.name);
    }

    /**
     * The network info active before anything turned it off, captured on the first call of
     * network().
     */
    private static android.net.NetworkInfo online;

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only while still unset, so a later network(true) restores the original info
        // rather than null.
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        // A null active network is what the offline tests use to make the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    @Test
    public void firstStartShowsTheSignInPanel() {
        ActivityController<StartAppActivity> controller = Robolectric.buildActivity(StartAppActivity.class).setup();
        StartAppActivity activity = controller.get();
        // findViewById is null-checked because polling can begin before the panel's view exists.
        TestBackend.await("the sign-in panel", () -> activity.findViewById(com.belriro.app.R.id.activity_login_layout) != null
                && activity.findViewById(com.belriro.app.R.id.activity_login_layout).getVisibility() == android.view.View.VISIBLE);
        List<String> texts = TestBackend.visibleTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sign in", "Register", "Free tour")));
        // A first start must already have fetched a token and the settings, although no user is
        // signed in.
        assertTrue(TestBackend.server().requests().containsAll(Arrays.asList("POST /oauth2/token", "GET /settings")));
        // the loader gives way to the panel
        assertEquals(android.view.View.GONE, activity.findViewById(com.belriro.app.R.id.start_app_loading).getVisibility());
    }

    @Test
    public void freeTourOpensHomeInVisitorMode() {
        StartAppActivity start = TestBackend.startUntilPanel();
        start.findViewById(R.id.activity_startapp_free_tour).performClick();
        Intent[] next = new Intent[1];
        TestBackend.await("the visitor home", () -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(RootActivity.class.getName(), next[0].getComponent().getClassName());
        // Free tour turns on visitor mode before RootActivity is opened.
        assertTrue(AppPrefs.isVisitorMode(start));

        int before = TestBackend.server().requests().size();
        RootActivity root = TestBackend.openRoot(next[0]);
        TestBackend.await("the home modules", () -> TestBackend.visibleTexts(root).contains("Nora Valen"));
        assertTrue(TestBackend.visibleTexts(root).contains("Subscribe"));
        // Only requests sent while the visitor home loads are checked; with no account signed in,
        // the profile call must be absent.
        List<String> sent = TestBackend.server().requests().subList(before, TestBackend.server().requests().size());
        assertFalse(sent.toString(), sent.contains("GET /users/me"));

        // The Subscribe entry shown to visitors opens the web page in register mode.
        root.findViewById(R.id.subscribe_layout).performClick();
        Intent register = shadowOf(root).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IS_REGISTER", false));
    }

    @Test
    public void returningUserIsSignedInAgainByTheRefreshedToken() {
        TestBackend.signIn("anna.lind@example.com", "Secret123");
        Context app = RuntimeEnvironment.getApplication();
        // The token stored by signIn is kept to compare with the one stored after the restart.
        String refresh = AppPrefs.getRefreshToken(app);

        Intent next = restart(new Intent(app, StartAppActivity.class));
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // A different token shows the launcher redeemed the old refresh token and stored the new
        // one.
        assertNotEquals(refresh, AppPrefs.getRefreshToken(app));
        assertFalse(AppPrefs.isVisitorMode(app));
        RootActivity root = TestBackend.openRoot(next);
        TestBackend.await("the home modules", () -> TestBackend.visibleTexts(root).contains("Nora Valen"));
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof HomeFragment);
    }

    @Test
    public void aRefusedRefreshTokenStartsOverAsAFirstStart() {
        TestBackend.signIn("anna.lind@example.com", "Secret123");
        Context app = RuntimeEnvironment.getApplication();
        // A refresh token the backend no longer knows (400 invalid_grant).
        app.getSharedPreferences("myPref", 0).edit().putString("myRefreshToken", "stale").commit();

        // commit() writes synchronously, so the launcher built next reads the replaced token.
        StartAppActivity again = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // With the token refused, the launcher shows a dialog instead of starting anything.
        TestBackend.await("the restart dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper; idling runs it before the next intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StartAppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Retry starts the launcher over only after the stored sign-in is cleared: first
        // connection set again and the refresh token empty.
        assertTrue(AppPrefs.isFirstConnection(app));
        assertEquals("", AppPrefs.getRefreshToken(app));
    }

    @Test
    public void deepLinksOpenTheirPage() {
        TestBackend.signIn("anna.lind@example.com", "Secret123");

        // One mark for the whole test; both request checks below match paths with an optional
        // query string.
        int before = TestBackend.server().requests().size();
        Intent artist = restart(link("belriro://artist/nora-valen/1"));
        // The link reaches RootActivity unchanged as intent data; RootActivity is what turns it
        // into a page.
        assertEquals(Uri.parse("belriro://artist/nora-valen/1"), artist.getData());
        RootActivity root = TestBackend.openRoot(artist);
        TestBackend.await("the artist page", () -> root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof ArtistPageFragment);
        // The last path segment, 1, becomes the artist id argument; the name segment before it
        // isn't checked.
        assertEquals(1L, root.getSupportFragmentManager().findFragmentById(R.id.container_root).getArguments().getLong("BUNDLE_KEY_PEOPLEID"));
        TestBackend.await("the artist's request", () -> TestBackend.sent(before, "GET /peoples/1(\\?.*)?"));
        TestBackend.awaitQuiet(); // the artist's page has loaded before the user leaves it
        // back on Home, the link isn't followed again when the user comes back to the app
        root.onBackPressed();
        Screens.settle();
        // A pause and resume is when a link left in the intent could be acted on again; Home must
        // survive it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        Screens.settle();
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof HomeFragment);

        // A second restart with the same stored sign-in; a concert link maps to the content page
        // with 1001 as its content id.
        Intent concert = restart(link("belriro://concert/1001"));
        RootActivity second = TestBackend.openRoot(concert);
        TestBackend.await("the content page", () -> second.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof ProductPageContentFragment);
        assertEquals(1001L, second.getSupportFragmentManager().findFragmentById(R.id.container_root).getArguments().getLong("BUNDLE_KEY_CONTENT_ID"));
        TestBackend.await("the content's request", () -> TestBackend.sent(before, "GET /contents/1001(\\?.*)?"));

        // a link without an id or without a host opens Home
        for (String bare : new String[]{"belriro://artist", "belriro://concert/", "belriro:home"}) {
            // Each bare link goes to the already running RootActivity: "belriro:home" has no host,
            // and the other two have a host but no id.
            Screens.openLink(second, bare);
            Screens.settle();
            assertTrue(bare, second.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof HomeFragment);
        }
    }

    @Test
    public void offlineStartOffersRetryOrOpensMyMusic() {
        network(false);
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With no network the launcher shows a Retry dialog and keeps the sign-in panel hidden.
        assertTrue(start.findViewById(R.id.activity_login_layout).getVisibility() != View.VISIBLE);
        dialog.onBackPressed(); // Back keeps the only way on
        assertTrue(dialog.isShowing());

        network(true);
        // The network is restored before Retry, so the retried start gets through to the panel.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await("the sign-in panel", () -> start.findViewById(R.id.activity_login_layout).getVisibility() == View.VISIBLE);

        TestBackend.signIn("anna.lind@example.com", "Secret123");
        network(false);
        Intent offline = restart(new Intent(RuntimeEnvironment.getApplication(), StartAppActivity.class));
        assertEquals(RootActivity.class.getName(), offline.getComponent().getClassName());
        // With a stored sign-in, an offline start still goes to RootActivity, flagged with the
        // OFFLINE extra.
        assertTrue(offline.getBooleanExtra("OFFLINE", false));
        RootActivity root = TestBackend.openRoot(offline);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling lets RootActivity act on the flag; offline it shows My Music instead of Home.
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof MyNewMusicFragment);
    }

    @Test
    public void myMusicOpenedFromALinkStaysOnReturnOffline() {
        RootActivity root = Screens.home();
        Screens.openLink(root, "belriro://my-music");
        Screens.settle();
        network(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        Screens.settle();
        // Going offline and pausing and resuming must leave the My Music page opened from the link
        // in place.
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof MyNewMusicFragment);
    }
}
