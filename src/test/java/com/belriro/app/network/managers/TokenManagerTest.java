/*
 * Checks how the app gets and keeps OAuth tokens: a public grant, a password grant refused and
 * then accepted, a unique-id grant, and the refresh that follows a refused call, both signed in
 * and in visitor mode. Results arrive asynchronously, either through a callback polled with
 * TestBackend.await or through the Managers object the test awaits a given result type on. Every
 * case reads the same process-wide state: the tokens AppPrefs saves and the request log of the one
 * test server. The refresh cases note the log's size before expiring tokens so they can index only
 * the requests sent after it.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.TestBackend;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.model.DeviceHolder;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.ResultHolder;
import com.belriro.app.model.SessionId;
import com.belriro.app.utils.AppPrefs;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OAuth grants of TokenManager and the refresh that ApiCallback runs after a 401. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    /**
     * The Robolectric application, which AppPrefs reads the saved tokens from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Called once before any test, so every case reads requests and state from the same server
        // that later calls return.
        TestBackend.server();
    }

    @Test
    public void publicTokenIsSavedAndPointsTheAppAtItsServer() {
        // A one-slot array lets the anonymous callback hand the token back, since a captured local
        // must be effectively final.
        AuthToken[] token = new AuthToken[1];
        Managers.get(TokenManager.class).getPublicToken(new ListenerContainer.ResultCallbacks() {
            public void onTokenReceived(AuthToken t) { token[0] = t; }
            // A refusal fails the test from inside the callback instead of leaving the wait below
            // to time out.
            public void onTokenError(ApiError error) { throw new AssertionError("refused: " + error.getStatusCode()); }
        });
        TestBackend.await("the public token", () -> token[0] != null);
        assertEquals(token[0].getAccessToken(), AppPrefs.getAccessToken(context));
        // The public grant is expected to carry no refresh token.
        assertNull(token[0].getRefreshToken());
        // Getting the token must also have pointed the app's endpoint at the test server.
        assertEquals(TestBackend.server().baseUrl(), BelriRoApplication.getInstance().getEndpoint());
    }

    @Test
    public void passwordSignInSavesTheTokensAndAWrongPasswordIsRefused() {
        // The refusal is awaited on this object as a ResultHolder and the success as a
        // DeviceHolder.
        Managers bus = new Managers();
        TokenManager tokens = Managers.get(TokenManager.class);
        tokens.loginWithPassword("anna.lind@example.com", "Wrong999");
        ApiError refused = bus.await(ResultHolder.class).getResult();
        assertEquals(400, refused.getStatusCode());
        assertEquals(4001, refused.getInternalCode());
        // Null and empty both count as nothing saved after the refusal.
        assertTrue(AppPrefs.getAccessToken(context) == null || AppPrefs.getAccessToken(context).isEmpty());

        tokens.loginWithPassword("anna.lind@example.com", "Secret123");
        AuthToken token = bus.await(DeviceHolder.class).getToken();
        assertEquals(token.getAccessToken(), AppPrefs.getAccessToken(context));
        assertEquals(token.getRefreshToken(), AppPrefs.getRefreshToken(context));
        assertNotNull(token.getRefreshToken());
    }

    @Test
    public void uniqueIdSignsInItsAccount() {
        Managers bus = new Managers();
        Managers.get(TokenManager.class).loginWithUniqueId("UNIQ-BEN-0002");
        // The DeviceHolder marks the sign-in as done, so loading the controls afterwards runs as
        // that account.
        bus.await(DeviceHolder.class);
        Managers.get(ControlsManager.class).loadUserControls();
        // The session id the controls call returns must be the same unique id that signed in.
        assertEquals("UNIQ-BEN-0002", bus.await(SessionId.class).getValue());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallSentAgain() {
        Managers bus = Managers.signIn("ben.okafor@example.com", "Passw0rd9");
        String before = AppPrefs.getAccessToken(context);
        // If the log holds 12 requests here, the refused call, the token request and the retry are
        // expected at 12, 13 and 14.
        int from = TestBackend.server().requests().size();
        TestBackend.server().expireTokens();

        Managers.get(ModulesManager.class).loadModules("home_wm", false);

        assertTrue(bus.await(NamedItems.class).getItems().size() > 0);
        List<String> sent = TestBackend.server().requests();
        // The filter is the percent-encoded query of the modules call.
        assertEquals("GET /modules?filter=type%3A%3A%28home_wm%29", sent.get(from));
        assertEquals("POST /oauth2/token", sent.get(from + 1));
        // The retry must be exactly the same request as the one that was refused.
        assertEquals(sent.get(from), sent.get(from + 2));
        assertNotEquals(before, AppPrefs.getAccessToken(context));
    }

    @Test
    public void expiredVisitorTokenIsReplacedWithANewPublicToken() {
        Managers bus = new Managers();
        boolean[] got = new boolean[1];
        Managers.get(TokenManager.class).getPublicToken(new ListenerContainer.ResultCallbacks() {
            public void onTokenReceived(AuthToken t) { got[0] = true; }
            public void onTokenError(ApiError error) { throw new AssertionError("refused: " + error.getStatusCode()); }
        });
        TestBackend.await("the public token", () -> got[0]);
        // Visitor mode is switched on only after the public token is saved, so the refresh runs
        // with a visitor token.
        AppPrefs.setVisitorMode(true, context);
        String before = AppPrefs.getAccessToken(context);
        int from = TestBackend.server().requests().size();
        TestBackend.server().expireTokens();

        Managers.get(ModulesManager.class).loadModules("live_tab_wm", false);

        assertTrue(bus.await(NamedItems.class).getItems().size() > 0);
        // The token request must come straight after the refused modules call.
        assertEquals("POST /oauth2/token", TestBackend.server().requests().get(from + 1));
        assertNotEquals(before, AppPrefs.getAccessToken(context));
    }
}
