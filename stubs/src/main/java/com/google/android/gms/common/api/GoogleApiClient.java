// Stand-in for Google Play services' GoogleApiClient (not served): connect() reaches the services at once (no
// Play services app is needed) and calls onConnected on the main thread; an API that cannot be reached (a cast
// connection without a device) calls onConnectionFailed instead.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects on the next main-loop turn without the Play services app, failing only when a
 * Connectable option refuses, unlike the library's client, which binds to Play services to
 * connect.
 */
public class GoogleApiClient {

    private final Context context;
    private final Map<Api<?>, Api.ApiOptions> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListeners = builder.failedListeners;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                for (Map.Entry<Api<?>, Api.ApiOptions> entry : apis.entrySet()) {
                    if (entry.getValue() instanceof Connectable && !((Connectable) entry.getValue()).onClientConnecting(GoogleApiClient.this)) {
                        for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                            // Every refusal is reported with the fixed NETWORK_ERROR code,
                            // whatever its cause.
                            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
                        }
                        return;
                    }
                }
                connected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            for (Api.ApiOptions options : apis.values()) {
                if (options instanceof Connectable) {
                    ((Connectable) options).onClientDisconnected(this);
                }
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for the given API (null when it was not added). */
    public <O extends Api.ApiOptions> O getApiOptions(Api<O> api) {
        @SuppressWarnings("unchecked")
        O options = (O) apis.get(api);
        return options;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Options of an API whose side takes part in connecting (the stand-in's cast device). */
    public interface Connectable {
        boolean onClientConnecting(GoogleApiClient client);

        void onClientDisconnected(GoogleApiClient client);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Api.ApiOptions> apis = new HashMap<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
