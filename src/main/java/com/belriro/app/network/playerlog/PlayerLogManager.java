/*
 * Builds player log entries from a server-supplied configuration and posts them as JSON arrays to
 * the configured URL. start() must run first: it pulls the config, player id, interval and entry
 * objects from the ApiResponse, and without a config startTimer throws and logEventWithExtra
 * returns early. Each event goes through logEventWithExtra, which fills in an entry and then
 * either queues it in a PendingLogStore while offline or, when online, sends any queued entries
 * and then the new one through SendLogTask. startTimer drives periodic "TO" events for as long as
 * logging stays enabled. All state lives in the one shared instance returned by getInstance.
 */
package com.belriro.app.network.playerlog;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.brarolix.weplayer.ObmeLia.fragments.InsideHomeFragment;
import com.belriro.app.R;
import com.belriro.app.model.api.ApiResponse;
import com.belriro.app.model.api.ApiResponseItem;
import com.belriro.app.model.playerlog.PlayerLogConfig;
import com.belriro.app.model.playerlog.PlayerLogEntry;
import com.belriro.app.network.NetworkConnectivity;
import com.belriro.app.utils.DeviceUtils;
import com.belriro.app.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

/**
 * a singleton utility class for handling everything related to player logs
 */
public class PlayerLogManager {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static PlayerLogManager instance;

    private String logUrl;
    private PlayerLogEntry playerEntry;
    /**
     * -1 marks that no interval has been loaded, and startTimer refuses to schedule while the
     * field holds it.
     */
    private long intervalSeconds = -1;
    /**
     * Wall-clock reference for getElapsedMillis, reset by start() and by each "OP" event.
     */
    private long startMillis;
    private PlayerLogConfig config;
    private Timer timer;
    private int playerId = 0;
    private ApiResponse configResponse;
    private PlayerLogEntry newEntry;
    private Context context;
    private InsideHomeFragment insideFragment;
    /**
     * Read by the timer task on every tick; when false, that tick cancels the timer instead of
     * logging.
     */
    private boolean logEnabled = false;

    // singleton
    public static synchronized PlayerLogManager getInstance() {
        // The method is synchronized, so two threads calling at the same moment cannot each create
        // an instance.
        if (instance == null) {
            instance = new PlayerLogManager();
        }
        return instance;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Replaces all configuration state; the fields assigned before the null check keep their new
     * values even when the exception is thrown.
     */
    public void start(Context context, ApiResponse configResponse, InsideHomeFragment fragment) throws NullPlayerLogException {
        this.insideFragment = fragment;
        this.context = context;
        this.newEntry = new PlayerLogEntry();
        this.configResponse = configResponse;
        config = extractConfig(configResponse);

        if (config == null) {
            throw new NullPlayerLogException();
        }
        playerId = parsePlayerId(configResponse);
        logUrl = config.getUrl();
        intervalSeconds = config.getIntervalSeconds();
        playerEntry = config.getPlayerEntry();
        // Logging starts disabled after every start, so setLogEnabled(true) has to come before
        // startTimer; otherwise the first tick, which runs at once, cancels the timer.
        logEnabled = false;
        resetStartTime();
    }

    public void startTimer() throws NullPlayerLogException {

        if (config == null || intervalSeconds == -1) {
            throw new NullPlayerLogException();
        }

        timer = new Timer();
        // The first run has zero delay and the task then repeats every interval, so an interval of
        // 30 gives a period of 30000 ms; a new Timer is created on every call.
        timer.schedule(new LogTimerTask(), 0, intervalSeconds * 1000);
    }

    private int parsePlayerId(ApiResponse configuration) {
        int playerId = 0;
        // The player id comes from the value of the first response item; a missing or empty item
        // list yields 0.
        if (configuration != null && configuration.getData() != null && configuration.getData().getItems() != null && configuration.getData().getItems().size() > 0) {
            String playerIdStr = ((ApiResponseItem) configuration.getData().getItems().get(0)).getValue();
            // A value of "42" parses to 42, while a non-numeric value such as "abc" falls back to
            // 0.
            try {
                playerId = Integer.parseInt(playerIdStr);
            } catch (NumberFormatException e) {
                playerId = 0;
            }
        }
        return playerId;
    }

    private PlayerLogConfig extractConfig(ApiResponse configuration) {
        if (configuration != null && configuration.getData() != null && configuration.getData().getConfig() != null) {
            return configuration.getData().getConfig();
        }
        return null;
    }

    public void logEvent(Context context, String eventName) {
        logEventWithExtra(context, eventName, "");
    }

    /**
     * Synchronized because the Timer thread calls this method as well as outside callers, and both
     * change the shared entry objects.
     */
    public synchronized void logEventWithExtra(Context context, String eventName, String extraParam) {
        this.context = context;
        // The context is stored before the null check, so a null context also clears the one the
        // timer task uses, and periodic logs stop until a non-null one arrives.
        if (context == null || config == null) {
            return;
        }

        PlayerLogEntry entry;

        // validate if the event is op
        if (eventName.equals("OP")) {
            // An "OP" event uses the config's template object itself and restarts the elapsed-time
            // clock; every other event reuses the single playerEntry object, so values written
            // here carry into the next event that uses the same object.
            entry = config.getTemplate();
            resetStartTime();
        } else {
            entry = playerEntry;
        }

        // validate position
        if (entry.getPosition() == null || entry.getPosition() == 0) {
            entry.setPosition(config.getTemplate().getPosition());
        }

        // validate session id
        if (entry.getSessionId() == null || !DeviceUtils.isValid(entry.getSessionId())) {
            entry.setSessionId(config.getTemplate().getSessionId());
        }

        // validate user agent
        if (entry.getUserAgent() == null || !DeviceUtils.isValid(entry.getUserAgent())) {
            entry.setUserAgent(config.getTemplate().getUserAgent());
        }

        // PL events carry the extra param, or "O" when offline
        if (eventName.equals("PL")) {
            // Only PL events change networkStatus; other events keep whatever value the reused
            // entry already holds.
            if (!NetworkConnectivity.isConnected()) {
                entry.setNetworkStatus("O");
            } else {
                entry.setNetworkStatus(extraParam);
            }
        }

        // now set common keys
        entry.setPlayerId(playerId);
        entry.setAction(eventName);
        entry.setTimestamp(getTimestampSeconds());
        entry.setDeviceId(LogParamsHelper.getDeviceIdentifier(true));
        entry.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        entry.setDeviceModel(LogParamsHelper.getDeviceModel());

        // Without a fragment, playedSeconds keeps the value left from an earlier event on the same
        // entry.
        if (insideFragment != null) {
            entry.setPlayedSeconds(getPlayedSeconds());
        }


        entry.setElapsedMillis(getElapsedMillis());
        entry.setNetworkType(LogParamsHelper.getNetworkType(context));
        // Quality and quality label both receive the same text label.
        entry.setQuality(getQualityLabel(context));
        entry.setQualityLabel(getQualityLabel(context));
        entry.setLocale("0");
        if (DeviceUtils.isTablet(context)) {
            // The client id is a phone or tablet string from resources, chosen by
            // DeviceUtils.isTablet, followed by a fixed version suffix.
            entry.setClientId(context.getResources().getString(R.string.CLIENT_ID_TABLET_2) + " 1.0.3");
        } else {
            entry.setClientId(context.getResources().getString(R.string.CLIENT_ID_PHONE_2) + " 1.0.3");
        }

        entry.setPlatformFlag(getNetworkFlag());


        // we set these as empty to avoid null values
        entry.setExtra1("");
        entry.setExtra2("");
        entry.setExtra3("");
        entry.setExtra4("");
        entry.setExtra5("");


        // without a network connection the entry is stored as pending,
        // otherwise the logs are sent
        PendingLogStore store = new PendingLogStore(context);
        if (!NetworkConnectivity.isConnected()) {
            store.add(entry);
        } else {

            // first send pending logs if any
            if (store.getPending() != null && store.getPending().size() > 0) {
                String actions = serializeEntries(store.getPending());
                store.clear();
                new SendLogTask().execute(actions);
            }

            // then send the log

            String actions = serializeEntry(entry);
            // serializeEntry returns null only after a JSONException; that case is logged and
            // nothing is sent.
            if (actions != null) {
                new SendLogTask().execute(actions);
            } else {
                Logger.error("Cannot parse action");
            }
        }
    }

    public String getQualityLabel(Context context) {
        String quality = null;
        // Maps the numeric setting to a label: 0 gives "low", 100 "medium" and 200 "high", and any
        // other value, such as 50, also gives "medium".
        int qualityVal = NetworkUtils.getQuality(context);
        switch (qualityVal) {
            case 0:
                quality = "low";
                break;
            case 100:
                quality = "medium";
                break;
            case 200:
                quality = "high";
                break;
            default:
                quality = "medium";
        }
        return quality;
    }

    private void resetStartTime() {
        // The full current time in milliseconds is kept.
        startMillis = System.currentTimeMillis();
    }


    public Integer getElapsedMillis() {
        // Milliseconds since the last start reset, clamped at 0.
        int ret = (int) (System.currentTimeMillis() - startMillis);
        return ret > 0 ? ret : 0;
    }

    public Integer getTimestampSeconds() {
        // Unix time in whole seconds, so 1500 ms after the epoch becomes 1.
        int ret = (int) (System.currentTimeMillis() / 1000);
        return ret > 0 ? ret : 0;
    }

    public String getNetworkFlag() {
        // "0" while connected and "1" while offline.
        return NetworkConnectivity.isConnected() ? "0" : "1";
    }

    public String serializeEntry(PlayerLogEntry entry) {
        try {
            JSONArray array = new JSONArray();
            // Gson turns the entry into JSON text, which is parsed into a JSONObject and wrapped
            // in a one-element array, giving text of the form [{...}].
            JSONObject object = new JSONObject(new Gson().toJson(entry));
            array.put(object);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like serializeEntry but puts every entry, in list order, into one array; an empty list
     * gives "[]".
     */
    private String serializeEntries(List<PlayerLogEntry> entries) {

        try {
            JSONArray array = new JSONArray();

            for (PlayerLogEntry entry : entries) {
                JSONObject object = new JSONObject(new Gson().toJson(entry));
                array.put(object);
            }

            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getPlayedSeconds() {
        // A negative played time is reported as 0.
        return ((int) insideFragment.getPlayedSeconds() > 0) ? (int) insideFragment.getPlayedSeconds() : 0;
    }

    /**
     * Runs on the Timer's own thread; each tick logs a "TO" event and is skipped while no context
     * is stored.
     */
    private class LogTimerTask extends TimerTask {
        @Override
        public void run() {
            if (logEnabled) {
                if (context != null)
                    logEventWithExtra(context, "TO", "");
            } else {
                // Cancelling from inside run stops all later ticks, so logging again needs another
                // startTimer call.
                timer.cancel();
            }
        }
    }

    public class NullPlayerLogException extends Exception {
    }

    /**
     * The AsyncTask only builds the request; OkHttp performs the network I/O on its own threads
     * through enqueue.
     */
    private class SendLogTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return sendActions(params);
        }

        protected Void sendActions(String... params) {

            // The JSON array text is sent as the single form field "actions".
            RequestBody body = new FormEncodingBuilder()
                    .add("actions", params[0])
                    .build();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .post(body)
                    .url(logUrl)
                    .build();

            Call call = client.newCall(request);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.error(request.urlString());
                    Logger.error("Error sending log");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        Logger.debug(response.request().urlString());
                        if (!response.isSuccessful()) {
                            Logger.error("Error" + response.message());
                        } else {
                            Logger.debug("OK");
                        }
                    } finally {
                        // Closing the body in finally releases the connection whether or not the
                        // status was successful.
                        response.body().close();
                    }
                }
            };
            call.enqueue(callback);

            // no need to wait
            return null;
        }
    }

}
