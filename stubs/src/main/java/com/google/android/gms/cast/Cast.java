// Stand-in for Google Play services cast, the old Cast API (not served): Cast.API, Cast.CastApi (join, launch,
// messages), CastOptions, Listener and the result/callback types. The device side is ReceiverStandIn.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * In Play services the PendingResult calls reach the Cast device and their results arrive later;
 * here they go to ReceiverStandIn, which computes each result before its PendingResult is built.
 */
public final class Cast {

    public static final Api<CastOptions> API = new Api<>("Cast.API");

    public static final CastApi CastApi = new CastApi.CastApiImpl();

    private Cast() {
    }

    public interface CastApi {

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId, String sessionId);

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId);

        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions options);

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        final class CastApiImpl implements CastApi {

            @Override
            public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId, String sessionId) {
                return new PendingResult<ApplicationConnectionResult>(ReceiverStandIn.session(client).join(applicationId, sessionId));
            }

            @Override
            public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId) {
                return joinApplication(client, applicationId, null);
            }

            @Override
            public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions options) {
                return new PendingResult<ApplicationConnectionResult>(ReceiverStandIn.session(client).launch(applicationId,
                        options != null && options.getRelaunchIfRunning()));
            }

            @Override
            public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
                return new PendingResult<Status>(ReceiverStandIn.session(client).receive(namespace, message));
            }

            @Override
            public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
                ReceiverStandIn.Sender sender = ReceiverStandIn.session(client);
                if (!sender.isJoined()) {
                    throw new IOException("not connected to a receiver application");
                }
                sender.setCallback(namespace, callbacks);
            }
        }
    }

    /** Options of Cast.API: the device to connect to and the listener of the receiver application. */
    public static final class CastOptions implements Api.ApiOptions.HasOptions, GoogleApiClient.Connectable {
        final CastDevice castDevice;
        final Listener listener;

        private CastOptions(Builder builder) {
            this.castDevice = builder.castDevice;
            this.listener = builder.listener;
        }

        public static Builder builder(CastDevice castDevice, Listener listener) {
            return new Builder(castDevice, listener);
        }

        /**
         * Connecting goes through ReceiverStandIn in this hook, which returns false for a null
         * device; Play services' CastOptions has no such hook.
         */
        @Override
        public boolean onClientConnecting(GoogleApiClient client) {
            return castDevice != null && ReceiverStandIn.connect(client, castDevice, listener);
        }

        @Override
        public void onClientDisconnected(GoogleApiClient client) {
            ReceiverStandIn.disconnect(client);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener listener;

            Builder(CastDevice castDevice, Listener listener) {
                this.castDevice = castDevice;
                this.listener = listener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    /** Events of the receiver application. */
    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
