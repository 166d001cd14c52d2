// Stand-in for the cast device and its receiver application (Google Play services cast is not served, and
// there is no device): one receiver per cast device id, living as long as the process. It runs one receiver
// application session at a time, plays the loaded media item (position advancing with time, paused, sought,
// finished at its duration) and reports back as a device does: media status messages on the media namespace
// to every sender listening there, and events on the app's own namespace.
//
// What this receiver sends on the app's namespace (text JSON):
//   {"type":"EVT","value":{"type":"senderconnected"}}  to a sender that joined a session already running,
//                                                       once it listens on the namespace
//   {"type":"EVT","value":"USERLOGGED"}                 reply to that sender's {"type":"ACT","value":"UNIQ_ID",..}
//   {"type":"EVT","value":"MEDIA_END"}                  when the media item has played to its end
// and it takes {"type":"ACT","value":"SUBTITLES","subtitles_id":..} (the subtitles id is then reported in the
// media status's customData "subtitles_id"; each media load starts with the subtitles its customData names, or none).
// The tracks of a loaded media item are read as the receiver application reads them: with a token of its own from
// the API that the sender named in its UNIQ_ID message ("url_api"), the content (the media's content id) and its
// streams. The media status's customData then reports them: "audio_tracks", one per audio stream, in the app's
// form (the language's name and code_lang, and as types the subtitles that can go with it), and "text_tracks", the
// subtitles (subtitle_id, code_lang, url).
// The media item plays for the stream duration the sender put in its MediaInfo, read in seconds (the unit in
// which this app gives it); no duration means no end.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

final class ReceiverStandIn {

    static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

    static final int STATUS_OK = 0;
    static final int STATUS_INVALID_REQUEST = 2001;
    static final int STATUS_APPLICATION_NOT_RUNNING = 2005;
    static final int STATUS_NOT_CONNECTED = 2100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, ReceiverStandIn> RECEIVERS = new HashMap<>();
    private static final Map<GoogleApiClient, Sender> SENDERS = new LinkedHashMap<>();

    private final CastDevice device;
    private String applicationId;
    private String sessionId;
    private int sessionCount;

    private MediaInfo media;
    private int mediaSessionId;
    private String playerState = "IDLE";
    private String idleReason;
    private long positionMs;
    private long playingSince;
    private boolean muted;
    private String subtitlesId;
    private Runnable endTask;
    private String apiUrl;
    private JSONArray audioTracks = new JSONArray();
    private JSONArray textTracks = new JSONArray();

    private ReceiverStandIn(CastDevice device) {
        this.device = device;
    }

    // ---- connections ------------------------------------------------------------------------------------------

    static synchronized boolean connect(GoogleApiClient client, CastDevice device, Cast.Listener listener) {
        // Connecting needs no network and always succeeds. The first client naming a device id
        // creates its receiver, and a client that connects again replaces its earlier sender,
        // including its callbacks and joined flag.
        ReceiverStandIn receiver = RECEIVERS.get(device.getDeviceId());
        if (receiver == null) {
            receiver = new ReceiverStandIn(device);
            RECEIVERS.put(device.getDeviceId(), receiver);
        }
        SENDERS.put(client, new Sender(receiver, listener));
        return true;
    }

    static synchronized void disconnect(GoogleApiClient client) {
        Sender sender = SENDERS.remove(client);
        if (sender != null) {
            sender.joined = false;
        }
    }

    /** The sender side of the given client (one that is not connected when the client has no device). */
    static synchronized Sender session(GoogleApiClient client) {
        Sender sender = client != null && client.isConnected() ? SENDERS.get(client) : null;
        return sender != null ? sender : new Sender(null, null);
    }

    private static synchronized List<Sender> sendersOf(ReceiverStandIn receiver) {
        List<Sender> list = new ArrayList<>();
        for (Sender sender : SENDERS.values()) {
            if (sender.receiver == receiver && sender.joined) {
                list.add(sender);
            }
        }
        return list;
    }

    // ---- the sender side of one client ------------------------------------------------------------------------

    static final class Sender {
        final ReceiverStandIn receiver;
        final Cast.Listener listener;
        final Map<String, Cast.MessageReceivedCallback> callbacks = new HashMap<>();
        boolean joined;
        boolean greeted;
        boolean awaitingUser;

        Sender(ReceiverStandIn receiver, Cast.Listener listener) {
            this.receiver = receiver;
            this.listener = listener;
        }

        boolean isJoined() {
            return receiver != null && joined;
        }

        Cast.ApplicationConnectionResult join(String appId, String wantedSessionId) {
            if (receiver == null) {
                return connectionResult(STATUS_NOT_CONNECTED, null);
            }
            synchronized (receiver) {
                if (receiver.applicationId == null || !receiver.applicationId.equalsIgnoreCase(appId)
                        || (wantedSessionId != null && !wantedSessionId.equals(receiver.sessionId))) {
                    return connectionResult(STATUS_APPLICATION_NOT_RUNNING, null);
                }
                joined = true;
                greeted = false;
                awaitingUser = true;
                return connectionResult(STATUS_OK, receiver.sessionId);
            }
        }

        Cast.ApplicationConnectionResult launch(String appId, boolean relaunchIfRunning) {
            if (receiver == null || appId == null) {
                return connectionResult(receiver == null ? STATUS_NOT_CONNECTED : STATUS_INVALID_REQUEST, null);
            }
            synchronized (receiver) {
                boolean running = appId.equalsIgnoreCase(receiver.applicationId);
                if (!running || relaunchIfRunning) {
                    List<Sender> others = sendersOf(receiver);
                    receiver.applicationId = appId;
                    // Session ids are a count per receiver: the first launch on a device gives
                    // standin-session-1, and each relaunch gives the next number.
                    receiver.sessionId = "standin-session-" + (++receiver.sessionCount);
                    receiver.unloadMedia();
                    for (final Sender other : others) {
                        if (other != this) {
                            other.joined = false;
                            if (other.listener != null) {
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        other.listener.onApplicationDisconnected(STATUS_APPLICATION_NOT_RUNNING);
                                    }
                                });
                            }
                        }
                    }
                }
                joined = true;
                awaitingUser = false;
                return connectionResult(STATUS_OK, receiver.sessionId);
            }
        }

        void setCallback(String namespace, Cast.MessageReceivedCallback callback) {
            callbacks.put(namespace, callback);
            if (!MEDIA_NAMESPACE.equals(namespace) && awaitingUser && !greeted) {
                greeted = true;
                send(namespace, "{\"type\":\"EVT\",\"value\":{\"type\":\"senderconnected\"}}");
            }
        }

        /** A message from this sender to the receiver application. */
        Status receive(String namespace, String message) {
            if (!isJoined()) {
                return new Status(STATUS_NOT_CONNECTED);
            }
            try {
                JSONObject json = new JSONObject(message);
                String value = json.optString("value");
                if ("UNIQ_ID".equals(value)) {
                    synchronized (receiver) {
                        receiver.apiUrl = json.optString("url_api", null);
                    }
                    if (awaitingUser) {
                        awaitingUser = false;
                        send(namespace, "{\"type\":\"EVT\",\"value\":\"USERLOGGED\"}");
                    }
                } else if ("SUBTITLES".equals(value)) {
                    synchronized (receiver) {
                        receiver.subtitlesId = json.optString("subtitles_id", null);
                    }
                    receiver.broadcastStatus();
                }
                return new Status(STATUS_OK);
            } catch (JSONException e) {
                return new Status(STATUS_INVALID_REQUEST);
            }
        }

        void send(final String namespace, final String message) {
            final Cast.MessageReceivedCallback callback = callbacks.get(namespace);
            if (callback == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (joined) {
                        callback.onMessageReceived(receiver.device, namespace, message);
                    }
                }
            });
        }
    }

    private static Cast.ApplicationConnectionResult connectionResult(final int code, final String sessionId) {
        return new Cast.ApplicationConnectionResult() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public Status getStatus() {
                return new Status(code);
            }
        };
    }

    // ---- media ------------------------------------------------------------------------------------------------

    synchronized Status load(MediaInfo info, boolean autoplay, long startMs) {
        if (applicationId == null || info == null) {
            return new Status(STATUS_INVALID_REQUEST);
        }
        cancelEnd();
        media = info;
        mediaSessionId++;
        idleReason = null;
        positionMs = Math.max(0, startMs);
        JSONObject custom = info.getCustomData();
        subtitlesId = custom != null ? custom.optString("subtitles_id", null) : null;
        playerState = autoplay ? "PLAYING" : "PAUSED";
        playingSince = SystemClock.elapsedRealtime();
        scheduleEnd();
        audioTracks = new JSONArray();
        textTracks = new JSONArray();
        fetchTracks(info.getContentId(), mediaSessionId);
        return new Status(STATUS_OK);
    }

    /** Reads the content's streams from the API in the background; the media status reports their tracks once read. */
    private void fetchTracks(final String contentId, final int session) {
        final String api = apiUrl;
        if (api == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection token = open(api + "/oauth2/token", "Basic "
                            + Base64.getEncoder().encodeToString("cast-receiver:stand-in".getBytes(StandardCharsets.UTF_8)));
                    token.setDoOutput(true);
                    token.getOutputStream().write("grant_type=client_credentials".getBytes(StandardCharsets.UTF_8));
                    HttpURLConnection content = open(api + "/contents/" + contentId, "Bearer " + new JSONObject(read(token)).getString("access_token"));
                    tracksRead(new JSONObject(read(content)).getJSONArray("contents").getJSONObject(0).getJSONObject("streams"), session);
                } catch (IOException | JSONException e) {
                    // the content is not readable: the status reports no tracks
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Authorization", authorization);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private void tracksRead(JSONObject streams, int session) throws JSONException {
        JSONArray types = new JSONArray(), text = new JSONArray(), audios = new JSONArray();
        JSONObject subtitles = streams.has("subtitles") ? streams.getJSONObject("subtitles") : new JSONObject();
        for (Iterator<String> codes = subtitles.keys(); codes.hasNext(); ) {
            String code = codes.next();
            JSONObject subtitle = subtitles.getJSONObject(code);
            types.put(new JSONObject().put("subtitle_id", subtitle.optString("subtitle_id")));
            text.put(new JSONObject().put("subtitle_id", subtitle.optString("subtitle_id")).put("code_lang", code)
                    .put("url", subtitle.optString("url")));
        }
        JSONObject audio = streams.getJSONObject("audio");
        for (Iterator<String> ids = audio.keys(); ids.hasNext(); ) {
            String code = audio.getJSONObject(ids.next()).optString("code_lang");
            audios.put(new JSONObject().put("name", new Locale(code).getDisplayLanguage(Locale.ENGLISH))
                    .put("code_lang", code).put("types", types));
        }
        synchronized (this) {
            if (session != mediaSessionId) {
                return;
            }
            audioTracks = audios;
            textTracks = text;
        }
        broadcastStatus();
    }

    synchronized Status play() {
        if (media == null) {
            return new Status(STATUS_INVALID_REQUEST);
        }
        if (!"PLAYING".equals(playerState)) {
            if ("IDLE".equals(playerState)) {
                positionMs = 0;
                idleReason = null;
            }
            playerState = "PLAYING";
            playingSince = SystemClock.elapsedRealtime();
            scheduleEnd();
        }
        return new Status(STATUS_OK);
    }

    synchronized Status pause() {
        if (media == null) {
            return new Status(STATUS_INVALID_REQUEST);
        }
        if ("PLAYING".equals(playerState)) {
            positionMs = currentPositionMs();
            playerState = "PAUSED";
            cancelEnd();
        }
        return new Status(STATUS_OK);
    }

    synchronized Status seek(long targetMs) {
        if (media == null) {
            return new Status(STATUS_INVALID_REQUEST);
        }
        long duration = durationMs();
        positionMs = duration > 0 ? Math.min(Math.max(0, targetMs), duration) : Math.max(0, targetMs);
        playingSince = SystemClock.elapsedRealtime();
        if ("PLAYING".equals(playerState)) {
            cancelEnd();
            scheduleEnd();
        }
        return new Status(STATUS_OK);
    }

    /**
     * Only the flag reported in the media status changes. Nothing is played, so muting has no
     * other effect, and the reported volume level stays 1.
     */
    synchronized Status setMute(boolean mute) {
        muted = mute;
        return new Status(STATUS_OK);
    }

    synchronized MediaInfo getMedia() {
        return media;
    }

    synchronized long currentPositionMs() {
        long position = positionMs;
        if ("PLAYING".equals(playerState)) {
            position += SystemClock.elapsedRealtime() - playingSince;
        }
        long duration = durationMs();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    private long durationMs() {
        // Reads the MediaInfo's stream duration as seconds, so 90 gives 90000 ms, while the
        // library's MediaInfo gives that duration in milliseconds. Zero, a negative value or no
        // media gives 0, which means no end.
        return media != null && media.getStreamDuration() > 0 ? media.getStreamDuration() * 1000L : 0;
    }

    private void unloadMedia() {
        cancelEnd();
        media = null;
        playerState = "IDLE";
        idleReason = null;
        positionMs = 0;
        subtitlesId = null;
        audioTracks = new JSONArray();
        textTracks = new JSONArray();
    }

    private void scheduleEnd() {
        long duration = durationMs();
        if (!"PLAYING".equals(playerState) || duration <= 0) {
            return;
        }
        final int session = mediaSessionId;
        endTask = new Runnable() {
            @Override
            public void run() {
                finished(session);
            }
        };
        MAIN.postDelayed(endTask, Math.max(0, duration - currentPositionMs()));
    }

    private void cancelEnd() {
        if (endTask != null) {
            MAIN.removeCallbacks(endTask);
            endTask = null;
        }
    }

    private void finished(int session) {
        synchronized (this) {
            if (session != mediaSessionId || !"PLAYING".equals(playerState)) {
                return;
            }
            endTask = null;
            positionMs = durationMs();
            playerState = "IDLE";
            idleReason = "FINISHED";
        }
        broadcastStatus();
        for (Sender sender : sendersOf(this)) {
            for (String namespace : sender.callbacks.keySet()) {
                if (!MEDIA_NAMESPACE.equals(namespace)) {
                    sender.send(namespace, "{\"type\":\"EVT\",\"value\":\"MEDIA_END\"}");
                }
            }
        }
    }

    /** Sends the media status to every sender listening on the media namespace. */
    void broadcastStatus() {
        String status = statusMessage();
        for (Sender sender : sendersOf(this)) {
            sender.send(MEDIA_NAMESPACE, status);
        }
    }

    /** The media status to one sender only (its status request). */
    void sendStatusTo(Sender sender) {
        sender.send(MEDIA_NAMESPACE, statusMessage());
    }

    synchronized String statusMessage() {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "MEDIA_STATUS");
            JSONArray statuses = new JSONArray();
            if (media != null) {
                JSONObject status = new JSONObject();
                status.put("mediaSessionId", mediaSessionId);
                // The rate, like the volume level below, is always reported as 1, since no call
                // here changes it.
                status.put("playbackRate", 1);
                status.put("playerState", playerState);
                if (idleReason != null) {
                    status.put("idleReason", idleReason);
                }
                status.put("currentTime", currentPositionMs() / 1000.0);
                JSONObject volume = new JSONObject();
                volume.put("level", 1);
                volume.put("muted", muted);
                status.put("volume", volume);

                JSONObject mediaJson = new JSONObject();
                mediaJson.put("contentId", media.getContentId());
                mediaJson.put("contentType", media.getContentType());
                mediaJson.put("streamType", media.getStreamType() == MediaInfo.STREAM_TYPE_LIVE ? "LIVE" : "BUFFERED");
                if (media.getStreamDuration() > 0) {
                    mediaJson.put("duration", media.getStreamDuration());
                }
                MediaMetadata metadata = media.getMetadata();
                if (metadata != null) {
                    JSONObject meta = new JSONObject();
                    meta.put("metadataType", metadata.getMediaType());
                    meta.put("title", metadata.getString(MediaMetadata.KEY_TITLE));
                    meta.put("artist", metadata.getString(MediaMetadata.KEY_ARTIST));
                    meta.put("subtitle", metadata.getString(MediaMetadata.KEY_SUBTITLE));
                    JSONArray images = new JSONArray();
                    for (WebImage image : metadata.getImages()) {
                        images.put(new JSONObject().put("url", String.valueOf(image.getUrl())));
                    }
                    meta.put("images", images);
                    mediaJson.put("metadata", meta);
                }
                if (media.getCustomData() != null) {
                    mediaJson.put("customData", media.getCustomData());
                }
                status.put("media", mediaJson);

                JSONObject custom = new JSONObject();
                custom.put("subtitles_id", subtitlesId);
                if (metadata != null) {
                    custom.put("headline", metadata.getString(MediaMetadata.KEY_TITLE));
                    custom.put("subheadline", metadata.getString(MediaMetadata.KEY_ARTIST));
                }
                custom.put("audio_tracks", audioTracks);
                custom.put("text_tracks", textTracks);
                status.put("customData", custom);
                statuses.put(status);
            }
            message.put("status", statuses);
            return message.toString();
        } catch (JSONException e) {
            return "{\"type\":\"MEDIA_STATUS\",\"status\":[]}";
        }
    }
}
