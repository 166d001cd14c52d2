/*
 * Wraps calls on an InsidePlayerController so their exceptions are caught, logged to Crashlytics
 * and Timber, and reported to one shared PlayerListener. Nothing is rethrown. Callers get a
 * boolean instead.
 */
package com.belriro.app.utils;

import android.view.SurfaceHolder;

import com.crashlytics.android.core.CrashlyticsCore;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.belriro.app.ui.listener.PlayerListener;
import timber.log.Timber;

public class DrmErrorHandler {

    /**
     * Static, so one listener serves every player. setListener(null) stops the error callbacks.
     */
    private static PlayerListener listener;

    /**
     * Returns true if start succeeded and false if it threw. DRMAgentException is caught first so
     * that it reports DRM_ERROR rather than UNKNOWN_ERROR.
     */
    public static boolean start(InsidePlayerController player){
        try {
            player.start();
            return true;

        } catch (DRMAgentException e) {
            logDrmError(e);

        } catch (Exception ex) {
            logUnknownError(ex);
        }

        return false;
    }

    public static boolean pause(InsidePlayerController player){
        try {
            player.pause();
            return true;

        } catch (DRMAgentException e) {
            logDrmError(e);

        } catch (Exception ex) {
            logUnknownError(ex);

        }

        return false;
    }

    public static boolean attachDisplay(InsidePlayerController player, SurfaceHolder holder){

        try {
            player.setDisplay(holder);
            return true;

        } catch (DRMAgentException e) {
            logDrmError(e);

        } catch (Exception ex) {
            logUnknownError(ex);

        }

        return false;

    }

    /**
     * Returns the player's own answer when the call works, but true when it throws. The
     * NullPointerException catch must come before the broader Exception catch, or Java rejects the
     * code.
     */
    public static boolean isPlaying(InsidePlayerController player){
        try {
            return player.isPlaying();
        } catch (NullPointerException ex){
            logNPEError(ex);
        } catch (Exception e) {
            logUnknownError(e);
        }

        return true;
    }

    private static void logDrmError(DRMAgentException e){
        CrashlyticsCore.getInstance().log("DRM ERROR");
        CrashlyticsCore.getInstance().logException(e);
        Timber.e("DRM ERROR");
        Timber.e(e.getMessage());

        if(listener != null) {
            listener.onPlayerError(PlayerListener.PlayerError.DRM_ERROR);
        }
    }

    /**
     * Logs like the other handlers, but the listener still sees UNKNOWN_ERROR.
     */
    private static void logNPEError(NullPointerException ex){
        CrashlyticsCore.getInstance().log("NullPointerException ERROR");
        CrashlyticsCore.getInstance().logException(ex);
        Timber.e("NullPointerException ERROR");
        Timber.e(ex.getMessage());

        if(listener != null) {
            listener.onPlayerError(PlayerListener.PlayerError.UNKNOWN_ERROR);
        }
    }

    private static void logUnknownError(Exception e){
        CrashlyticsCore.getInstance().log("UNKNOWN ERROR");
        CrashlyticsCore.getInstance().logException(e);
        Timber.e(e.getMessage());
        Timber.e("UNKNOWN ERROR");

        if(listener != null) {
            listener.onPlayerError(PlayerListener.PlayerError.UNKNOWN_ERROR);
        }
    }

    public static void setListener(PlayerListener listener){
        DrmErrorHandler.listener = listener;
    }
}
