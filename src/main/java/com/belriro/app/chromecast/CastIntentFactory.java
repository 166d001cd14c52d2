package com.belriro.app.chromecast;

import android.content.Context;
import android.content.Intent;

import com.belriro.app.model.content.Content;

import java.util.ArrayList;

/**
 * Builds the intents that drive ChromecastService: init (with the receiver app id), load (a playlist and
 * the index to play, and whether the service must first complete the playlist), play, pause, seek and
 * disconnect. Every load form below starts the same "load" action.
 */
public final class CastIntentFactory {

    private static final String ACTION_INIT = "com.vme.brarolix.chromecast.init";
    private static final String ACTION_LOAD = "com.vme.brarolix.chromecast.load";
    private static final String ACTION_DISCONNECT = "com.vme.brarolix.chromecast.disconnect";
    private static final String EXTRA_APP_ID = "com.vme.brarolix.chromecast.appid";
    private static final String EXTRA_CONTENT = "com.vme.brarolix.chromecast.load.content";
    private static final String EXTRA_CONTENT_POS = "com.vme.brarolix.chromecast.load.content_pos";
    private static final String EXTRA_NEED_DATA = "com.vme.brarolix.chromecast.content.needdata";

    private CastIntentFactory() {
    }

    /** Starts the cast session handling for the given receiver application id. */
    public static Intent createIntent(Context context, String appId) {
        return new Intent(context, ChromecastService.class)
                .setAction(ACTION_INIT)
                .putExtra(EXTRA_APP_ID, appId);
    }

    public static Intent createIntent(Context context, ArrayList<Content> playlist, int position) {
        return loadIntent(context, playlist, position, false);
    }

    /** With needData, the service first completes the playlist (concert tracks or station contents). */
    public static Intent createIntent(Context context, ArrayList<Content> playlist, int position, boolean needData) {
        return loadIntent(context, playlist, position, needData);
    }

    public static Intent buildIntent(Context context, ArrayList<Content> playlist, int position, boolean needData) {
        return loadIntent(context, playlist, position, needData);
    }

    public static Intent createContentIntent(Context context, ArrayList<Content> playlist, int position, boolean needData) {
        return loadIntent(context, playlist, position, needData);
    }

    public static Intent createPlaylistIntent(Context context, ArrayList<Content> playlist, int position) {
        return loadIntent(context, playlist, position, false);
    }

    public static Intent createQueueIntent(Context context, ArrayList<Content> playlist, int position) {
        return loadIntent(context, playlist, position, false);
    }

    public static Intent createCastIntent(Context context, ArrayList<Content> playlist, int position) {
        return loadIntent(context, playlist, position, false);
    }

    public static Intent createPlayIntent(Context context, ArrayList<Content> playlist, int position) {
        return loadIntent(context, playlist, position, false);
    }

    /** Ends the cast session: the service disconnects and stops. */
    public static Intent createStopIntent(Context context) {
        return new Intent(context, ChromecastService.class).setAction(ACTION_DISCONNECT);
    }

    /**
     * Plays the cast playlist again from its current item; with no cast playlist, just reaches the service.
     */
    public static Intent createServiceIntent(Context context) {
        ArrayList<Content> playlist = CastManager.INSTANCE.getPlaylist();
        if (playlist != null && !playlist.isEmpty()) {
            return loadIntent(context, playlist, CastManager.INSTANCE.getCurrentIndex(), false);
        }
        return new Intent(context, ChromecastService.class);
    }

    private static Intent loadIntent(Context context, ArrayList<Content> playlist, int position, boolean needData) {
        return new Intent(context, ChromecastService.class)
                .setAction(ACTION_LOAD)
                .putExtra(EXTRA_CONTENT, playlist)
                .putExtra(EXTRA_CONTENT_POS, position)
                .putExtra(EXTRA_NEED_DATA, needData);
    }
}
