// Stand-in for Google Play services cast's RemoteMediaPlayer (not served): the media channel to the cast device
// (ReceiverStandIn). Requests go to the device; the device's status messages come back through
// onMessageReceived (registered by the app with Cast.CastApi.setMessageReceivedCallbacks on getNamespace()),
// which keeps the player's position and media up to date.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the media channel's playback state locally and answers each request at once with a result
 * that already holds its status, unlike the library's player, whose results arrive only after the
 * receiver replies.
 */
public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediaInfo mediaInfo;
    private long positionMs;
    private long positionAt;
    private boolean playing;
    private OnMetadataUpdatedListener metadataListener;

    public RemoteMediaPlayer() {
    }

    public String getNamespace() {
        return ReceiverStandIn.MEDIA_NAMESPACE;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The stream position in milliseconds, moved on from the last status while playing. */
    public long getApproximateStreamPosition() {
        return playing ? positionMs + (SystemClock.elapsedRealtime() - positionAt) : positionMs;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        this.metadataListener = listener;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, final MediaInfo info, boolean autoplay, long playPosition) {
        final ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        Status status = sender.receiver.load(info, autoplay, playPosition);
        if (status.isSuccess()) {
            // On success the media info is taken from the request itself, where the library takes
            // it from the receiver's next media status.
            mediaInfo = info;
            positionMs = playPosition;
            positionAt = SystemClock.elapsedRealtime();
            playing = autoplay;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (metadataListener != null) {
                        metadataListener.onMetadataUpdated();
                    }
                }
            });
            sender.receiver.broadcastStatus();
        }
        return result(status);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        Status status = sender.receiver.play();
        sender.receiver.broadcastStatus();
        return result(status);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        Status status = sender.receiver.pause();
        sender.receiver.broadcastStatus();
        return result(status);
    }

    /** Seeks to the position in milliseconds. */
    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        Status status = sender.receiver.seek(position);
        sender.receiver.broadcastStatus();
        return result(status);
    }

    public PendingResult<MediaChannelResult> setStreamMute(GoogleApiClient client, boolean muteState) {
        ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        Status status = sender.receiver.setMute(muteState);
        sender.receiver.broadcastStatus();
        return result(status);
    }

    /** Asks the device for its media status, which arrives through onMessageReceived. */
    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
        if (!sender.isJoined()) {
            return result(new Status(ReceiverStandIn.STATUS_NOT_CONNECTED));
        }
        sender.receiver.sendStatusTo(sender);
        return result(new Status(ReceiverStandIn.STATUS_OK));
    }

    /** A message of the device on the media namespace: a media status updates position and state. */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (!"MEDIA_STATUS".equals(json.optString("type"))) {
                return;
            }
            JSONArray statuses = json.optJSONArray("status");
            if (statuses == null || statuses.length() == 0) {
                playing = false;
                return;
            }
            // Only position and player state are read from the status here; the media info is left
            // unchanged and the metadata listener is not called, unlike the library, which also
            // updates the media info from each status and notifies about it.
            JSONObject status = statuses.getJSONObject(0);
            positionMs = (long) (status.optDouble("currentTime", 0) * 1000);
            positionAt = SystemClock.elapsedRealtime();
            playing = "PLAYING".equals(status.optString("playerState"));
        } catch (Exception ignored) {
            // not a status message
        }
    }

    private static PendingResult<MediaChannelResult> result(final Status status) {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface MediaChannelResult extends Result {
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }
}
