/*
 * Exercises the settings, controls and subscription managers against the test backend. Each case
 * signs in through Managers, fires one manager call and waits for the answer type among the
 * recorded bus events. It then checks both what the app stored in AppPrefs and what the server's
 * state holds for the account.
 */
package com.belriro.app.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import com.belriro.app.TestBackend;
import com.belriro.app.model.SubscriptionInfo;
import com.belriro.app.network.ResponseWrapper;
import com.belriro.app.network.model.ApiError;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.model.SubscriptionHolder;
import com.belriro.app.utils.AppPrefs;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsManager, ControlsManager and SubscriptionManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagersTest {
    private static final String BEN = "ben.okafor@example.com";
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Readies the shared backend before any case; Managers.signIn touches it again per case.
        TestBackend.server();
    }

    @Test
    public void appSettingsAreStored() {
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        Managers.get(SettingsManager.class).fetchSettings(AppPrefs.getAccessToken(context), null);
        // The settings arrive as a SettingsHolder; the checks below read what the manager wrote
        // into AppPrefs from them.
        assertTrue(bus.await(SettingsHolder.class).getSettings().getSettings().isFreeTour());
        assertEquals("playready", AppPrefs.getStreamCharacteristics(context).getDrm());
        assertEquals("TESTAPP1", AppPrefs.getAppState().getAppId());
        assertTrue(AppPrefs.isPurchasePath(context));
    }

    @Test
    public void currentUserIsStoredAndTheDeviceRegistered() {
        // A device has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        Managers.get(SettingsManager.class).fetchUserSettings(AppPrefs.getAccessToken(context));
        // Both the user response and the subscription holder must be posted before AppPrefs is
        // read, so the account is stored by then.
        bus.await(ResponseWrapper.class);
        bus.await(SubscriptionHolder.class);
        assertEquals(BEN, AppPrefs.getUserAccount(context).getEmail());
        assertEquals(1002, AppPrefs.getUserAccount(context).getUserId());
        assertNotNull(AppPrefs.getAppConfig(context));
        // The server's device list for the account must contain the Android id set above, showing
        // that the registration sent it.
        assertTrue(TestBackend.server().userState(BEN).getAsJsonArray("devices").toString().contains("a1b2c3d4e5f60718"));
    }

    @Test
    public void profileUpdateReachesTheServerAndABadOneIsRefused() {
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        // The suffix is the clock's nanoseconds modulo 100000 in base 36, with digits turned into
        // x, so the nickname holds letters only and differs across runs; for example 46655 gives
        // zzz.
        String nick = "Ben " + Long.toString(System.nanoTime() % 100000, 36).replaceAll("[0-9]", "x");
        Map<String, String> fields = new HashMap<>();
        fields.put("nick_name", nick);
        Managers.get(SettingsManager.class).updateUsersMe(fields);
        bus.await(EmptyRequest.class);
        JsonObject profile = TestBackend.server().userState(BEN).getAsJsonObject("profile");
        assertEquals(nick, profile.get("nick_name").getAsString());

        // A value that is not an e-mail address must come back as a LegacyApiError. The stored
        // address must stay as it was.
        Managers.get(SettingsManager.class).updateUsersMe(Collections.singletonMap("email", "not an address"));
        LegacyApiError refused = bus.await(LegacyApiError.class);
        assertEquals("Invalid e-mail address", refused.getRawMessage());
        assertEquals(BEN, TestBackend.server().userState(BEN).getAsJsonObject("profile").get("email").getAsString());
    }

    @Test
    public void deviceControlsGiveTheAccountsUniqueId() {
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        Managers.get(ControlsManager.class).loadUserControls();
        // The controls' id is both posted as a SessionId and stored as the device id.
        assertEquals("UNIQ-BEN-0002", bus.await(com.belriro.app.model.SessionId.class).getValue());
        assertEquals("UNIQ-BEN-0002", AppPrefs.getDeviceId());
    }

    @Test
    public void unpaidSubscriptionIsShownAndItsCancelRefused() {
        // Made unpaid first, so the subscription reads Unpaid and has nothing active to cancel.
        TestBackend.server().setPaid(BEN, false);
        Managers bus = Managers.signIn(BEN, "Passw0rd9");
        SubscriptionManager subscriptions = Managers.get(SubscriptionManager.class);
        subscriptions.loadSubscriptions(AppPrefs.getAccessToken(context));
        SubscriptionInfo info = bus.await(SubscriptionInfo.class);
        assertTrue(info.getValuesFormatted().toString(), info.getValuesFormatted().toString().contains("Status=Unpaid"));

        // The refusal comes back as an ApiError naming the DELETE endpoint. The request log still
        // shows that the DELETE reached the server.
        subscriptions.cancelSubscription(info.getSubscriptionId(), AppPrefs.getAccessToken(context));
        ApiError refused = bus.await(ApiError.class);
        assertEquals(ApiError.Endpoint.DELETE_BILLING_SUBSCRIPTIONS, refused.getEndpoint());
        assertEquals("No active subscription to cancel", refused.getRawMessage());
        assertTrue(TestBackend.server().requests().contains("DELETE /billing/subscriptions/" + info.getSubscriptionId()));
    }
}
