/*
 * Stores user, playback, tutorial and download settings in the private "myPref" SharedPreferences
 * file (mode 0 is MODE_PRIVATE), and keeps a few session objects in static fields that last only
 * as long as the process. Each getter opens the file and returns a fixed default when a key is
 * absent, so callers can read before anything was written. Most writers use apply, which saves
 * asynchronously, while the stream toggles and the stream and download settings use commit, which
 * finishes writing before returning. The static fields are set and read through plain accessors,
 * and clearAll, which empties three preference files, leaves them untouched.
 */
package com.belriro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belriro.app.model.AuthToken;
import com.belriro.app.api.AccountForm;
import com.belriro.app.api.AppInfo;
import com.belriro.app.api.PurchasePath;
import com.belriro.app.api.SettingsLookup;
import com.belriro.app.api.StreamCharacteristics;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.model.content.Stream;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class AppPrefs {

    /**
     * These five static fields are held only in memory: they start as null, are never written to
     * preferences, and are lost when the process ends.
     */
    private static SettingsLookup appConfig;
    private static AccountForm userSession;
    private static PurchasePath deviceInfo;
    private static AppInfo appState;
    private static String deviceId;


    /**
     * With nothing stored this returns true, so a fresh install counts as a first connection until
     * setFirstConnection(context, false) is called.
     */
    public static boolean isFirstConnection(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isMyFirstConnection", true);
    }

    /**
     * Needs a non-null context; there is no null check, unlike the tutorial accessors.
     */
    public static void setFirstConnection(Context context, boolean firstConnection) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("isMyFirstConnection", firstConnection);
        editor.apply();
    }

    /**
     * Returns null until setHeartBeatSessionId has stored a value.
     */
    public static String getHeartBeatSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getString("heartBeatSessionId", null);
    }

    public static void setHeartBeatSessionId(String sessionId, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putString("heartBeatSessionId", sessionId);
        editor.apply();
    }

    /**
     * The access token defaults to null while the refresh token below defaults to an empty string,
     * so callers must test these two differently when nothing is saved.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getString("myAccessToken", null);
    }

    public static String getRefreshToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getString("myRefreshToken", "");
    }

    /**
     * Writes only the non-blank parts, so a token with a blank refresh token updates the access
     * token and keeps the stored refresh token. A null token applies an empty edit.
     */
    public static void saveTokens(AuthToken token, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        if (token != null) {
            if (AppUtils.isNotBlank(token.getAccessToken()))
                editor.putString("myAccessToken", token.getAccessToken());
            if (AppUtils.isNotBlank(token.getRefreshToken()))
                editor.putString("myRefreshToken", token.getRefreshToken());
        }
        editor.apply();
    }

    /**
     * Returns true without reading preferences when context is null or the device is a tablet, so
     * setTutorialHome has no visible effect on tablets; on phones the stored flag defaults to
     * false.
     */
    public static boolean isTutorialHome(Context context) {
        if (context == null || AppUtils.isTablet(context)) return true;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isTutorialHome", false);
    }

    public static void setTutorialHome(Context context, boolean isTutorialHome) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
            editor.putBoolean("isTutorialHome", isTutorialHome);
            editor.apply();
        }
    }

    /**
     * The tutorial readers return false for a null context and their setters do nothing, so these
     * accessors are null-tolerant.
     */
    public static boolean isTutorialArtistPage(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isTutorialArtistPage", false);
    }

    public static void setTutorialArtistPage(Context context, boolean isTutorialArtistPage) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
            editor.putBoolean("isTutorialArtistPage", isTutorialArtistPage);
            editor.apply();
        }
    }

    public static boolean isTutorialPlayer(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isTutorialPlayer", false);
    }

    public static void setTutorialPlayer(Context context, boolean isTutorialPlayer) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
            editor.putBoolean("isTutorialPlayer", isTutorialPlayer);
            editor.apply();
        }
    }

    /**
     * An absent key and a null context both give false.
     */
    public static boolean isAutoSwitchDisabled(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isAutoSwitchDisabled", false);
    }

    public static boolean isVisitorMode(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isVisitorMode", false);
    }

    /**
     * Unlike the readers, setVisitorMode and setPurchasePath have no null check and need a
     * non-null context.
     */
    public static void setVisitorMode(boolean isVisitorMode, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("isVisitorMode", isVisitorMode);
        editor.apply();
    }

    public static void setPurchasePath(boolean isPurchasePath, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("isPurchasePath", isPurchasePath);
        editor.apply();
    }

    public static boolean isPurchasePath(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("isPurchasePath", false);
    }

    /**
     * The three stream toggles default to false and need a non-null context. Their setters use
     * commit, so the value is on disk when the setter returns.
     */
    public static boolean isStreamLoop(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("STREAM_IS_LOOP", false);
    }

    public static boolean isStreamShuffle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("STREAM_IS_SHUFFLE", false);
    }

    public static boolean isStreamAudioOnly(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("STREAM_AUDIO_ONLY", false);
    }

    /**
     * saveDownloadSettings and saveStreamSettings both call this, so the download and stream
     * audio-only choices are one stored value under STREAM_AUDIO_ONLY.
     */
    public static void setStreamAudioOnly(boolean audioOnly, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("STREAM_AUDIO_ONLY", audioOnly);
        editor.commit();
    }

    public static void setStreamLoop(boolean isLoop, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("STREAM_IS_LOOP", isLoop);
        editor.commit();
    }

    public static void setStreamShuffle(boolean isShuffle, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("STREAM_IS_SHUFFLE", isShuffle);
        editor.commit();
    }

    /**
     * Appends each non-empty entry followed by ";-;". For example, ["rock", "", "jazz"] is stored
     * as "rock;-;jazz;-;". The list and its elements must be non-null.
     */
    public static void saveSearchHistory(ArrayList<String> searchHistory, Context context) {
        StringBuilder sb = new StringBuilder();
        for (String s : searchHistory)
            if (!s.isEmpty()) sb.append(s).append(";-;");
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putString("searchHistory", sb.toString());
        editor.apply();
    }

    /**
     * String.split drops the trailing empty piece, so "rock;-;jazz;-;" returns ["rock", "jazz"],
     * and an empty stored value gives an empty list. An entry that itself contained ";-;" comes
     * back as several entries.
     */
    public static ArrayList<String> getSearchHistory(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        String searchHistory = prefs.getString("searchHistory", "");
        ArrayList<String> searchHist = new ArrayList<>();
        if (!searchHistory.isEmpty()) {
            String[] strArr = searchHistory.split(";-;");
            for (String str : strArr) {
                searchHist.add(str);
            }
        }
        return searchHist;
    }

    /**
     * Does nothing for a null context. The Wi-Fi flag and quality are committed together; then
     * setStreamAudioOnly commits the audio flag under the shared stream key.
     */
    public static void saveDownloadSettings(Context context, boolean dlWifiOnly, boolean dlAudioOnly, int dlQuality) {
        if (context != null) {
            context.getSharedPreferences("myPref", 0)
                    .edit().putBoolean("DL_WIFI_ONLY", dlWifiOnly).putInt("DL_QUALITY", dlQuality)
                    .commit();
            setStreamAudioOnly(dlAudioOnly, context);
        }
    }

    /**
     * DL_WIFI_ONLY is a Boolean defaulting to false and DL_QUALITY an Integer defaulting to 100.
     * DL_AUDIO_ONLY is read from STREAM_AUDIO_ONLY, because no separate download audio key is
     * stored.
     */
    public static HashMap<String, Object> getDownloadSettings(Context context) {
        HashMap<String, Object> dls = new HashMap<>();
        SharedPreferences pre = context.getSharedPreferences("myPref", 0);
        dls.put("DL_WIFI_ONLY", pre.getBoolean("DL_WIFI_ONLY", false));
        dls.put("DL_AUDIO_ONLY", isStreamAudioOnly(context));
        dls.put("DL_QUALITY", pre.getInt("DL_QUALITY", 100));
        return dls;
    }

    /**
     * Does nothing for a null context. All three keys go in one commit, and then
     * setStreamAudioOnly commits STREAM_AUDIO_ONLY again with the same value.
     */
    public static void saveStreamSettings(Context context, boolean streamWifiOnly, boolean streamAudioOnly, int streamQuality) {
        if (context != null) {
            context.getSharedPreferences("myPref", 0)
                    .edit().putBoolean("STREAM_WIFI_ONLY", streamWifiOnly)
                    .putBoolean("STREAM_AUDIO_ONLY", streamAudioOnly)
                    .putInt("STREAM_QUALITY", streamQuality)
                    .commit();
            setStreamAudioOnly(streamAudioOnly, context);
        }
    }

    /**
     * Maps the stored integer to a level: 0 gives LOW and 200 gives HIGH. 100, any other value
     * such as 150, or a missing key (default 100) all give MEDIUM.
     */
    public static Stream.Quality getStreamQuality(Context context) {
        int i = context.getSharedPreferences("myPref", 0).getInt("STREAM_QUALITY", 100);
        switch (i) {
            case 0:
                return Stream.Quality.LOW;
            case 100:
                return Stream.Quality.MEDIUM;
            case 200:
                return Stream.Quality.HIGH;
            default:
                return Stream.Quality.MEDIUM;
        }
    }

    /**
     * Returns raw stored values with the same defaults, so STREAM_QUALITY appears here as the
     * integer, not the Stream.Quality that getStreamQuality derives.
     */
    public static HashMap<String, Object> getStreamSettings(Context context) {
        HashMap<String, Object> streams = new HashMap<>();
        SharedPreferences pre = context.getSharedPreferences("myPref", 0);
        streams.put("STREAM_WIFI_ONLY", pre.getBoolean("STREAM_WIFI_ONLY", false));
        streams.put("STREAM_AUDIO_ONLY", pre.getBoolean("STREAM_AUDIO_ONLY", false));
        streams.put("STREAM_QUALITY", pre.getInt("STREAM_QUALITY", 100));
        return streams;
    }

    /**
     * The raw integer behind getStreamQuality; it is 100 when unset.
     */
    public static int getStreamQualityValue(Context context) {
        SharedPreferences pre = context.getSharedPreferences("myPref", 0);
        return pre.getInt("STREAM_QUALITY", 100);
    }

    /**
     * Serializes the snapshot to JSON with Gson; a null context skips the write.
     */
    public static void saveUserAccount(Context context, UserSnapshot userAccount) {
        if (context != null) {
            Gson gson = new Gson();
            context.getSharedPreferences("myPref", 0).edit().putString("model_user_account", gson.toJson(userAccount)).apply();
        }
    }

    /**
     * For a null context or an unsaved account, this returns a snapshot parsed from a fixed
     * literal instead of null; stored JSON is parsed back into UserSnapshot.
     */
    public static UserSnapshot getUserAccount(Context context) {
        if (context == null) return new Gson().fromJson("{usrerid=-1}", UserSnapshot.class);
        String json = context.getSharedPreferences("myPref", 0).getString("model_user_account", null);
        if (json != null) return new Gson().fromJson(json, UserSnapshot.class);
        else return new Gson().fromJson("{usrerid=-1}", UserSnapshot.class);
    }

    /**
     * The config is kept only in the static field and nothing is persisted, so it must be set
     * again after the process restarts.
     */
    public static void setAppConfig(Context context, SettingsLookup mAppConfig) {
        appConfig = mAppConfig;
    }

    public static SettingsLookup getAppConfig(Context context) {
        return appConfig;
    }

    public static void setUserSession(Context context, AccountForm mUserSession) {
        userSession = mUserSession;
    }

    /**
     * Like setUserSession, this stores the argument in memory only, ignoring the context.
     */
    public static void setDeviceInfo(Context context, PurchasePath mDeviceInfo) {
        deviceInfo = mDeviceInfo;
    }

    public static void setAppState(AppInfo mAppState) {
        appState = mAppState;
    }

    public static AppInfo getAppState() {
        return appState;
    }

    public static void setDeviceId(String mDeviceId) {
        deviceId = mDeviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static AccountForm getUserSession() {
        return userSession;
    }

    public static PurchasePath getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * A null argument stores empty strings for protocol and DRM, so a later read builds a
     * StreamCharacteristics from two empty strings.
     */
    public static void setStreamCharacteristics(Context context, StreamCharacteristics streamCharacteristics) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
            editor.putString("STREAMS_CHARACTERISTICS_PROTOCOL", streamCharacteristics != null ? streamCharacteristics.getProtocol() : "");
            editor.putString("STREAMS_CHARACTERISTICS_DRM", streamCharacteristics != null ? streamCharacteristics.getDrm() : "");
            editor.apply();
        }
    }

    /**
     * Returns null only for a null context. Otherwise it builds a new object from the stored
     * values, which are empty strings when unset.
     */
    public static StreamCharacteristics getStreamCharacteristics(Context context) {
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        String p = prefs.getString("STREAMS_CHARACTERISTICS_PROTOCOL", "");
        String d = prefs.getString("STREAMS_CHARACTERISTICS_DRM", "");
        return new StreamCharacteristics(p, d);
    }

    /**
     * Empties the main file and two other preference files, each with its own asynchronous apply;
     * the static session fields keep their values.
     */
    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences my = context.getSharedPreferences("myPref", 0);
            SharedPreferences duration = context.getSharedPreferences("myPrefDuaration", 0);
            SharedPreferences preferencesPlayback = context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", 0);
            SharedPreferences.Editor editor = my.edit();
            editor.clear();
            editor.apply();
            SharedPreferences.Editor editor2 = duration.edit();
            editor2.clear();
            editor2.apply();
            SharedPreferences.Editor editor4 = preferencesPlayback.edit();
            editor4.clear();
            editor4.apply();
        }
    }

    /**
     * The boolean is written under GO_TO_BOARDING, a key separate from the first-connection flag
     * despite the parameter name.
     */
    public static void setGoToBoarding(Context context, boolean firstConnection) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", 0).edit();
        editor.putBoolean("GO_TO_BOARDING", firstConnection);
        editor.apply();
    }

    /**
     * Gives false when the flag was never set.
     */
    public static boolean isGoToBoarding(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myPref", 0);
        return prefs.getBoolean("GO_TO_BOARDING", false);
    }
}
