// Stand-in for the cast framework's RemoteMediaClient (not served): only its Listener type, which the app's
// CastController takes.
package com.google.android.gms.cast.framework.media;

public class RemoteMediaClient {

    private RemoteMediaClient() {
    }

    public interface Listener {
        void onMetadataUpdated();
    }
}
