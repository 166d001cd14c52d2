/*
 * Broadcast receiver that keeps the last seen connectivity and airplane-mode state in static
 * fields. When a broadcast shows either value changed, it calls up to three static listener slots
 * in a fixed order, then stores the new state. Static helpers read the current state, and a
 * forceDisconnected flag makes the app report itself offline until a real change clears it. It
 * also holds the reconnect callback that ApiCallback triggers on success and a bounded queue of
 * callbacks that failed while offline.
 */
package com.belriro.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.belriro.app.BelriRoApplication;
import com.belriro.app.utils.BoundedQueue;

import java.util.Queue;

/**
 * Tracks network connectivity and airplane mode changes and notifies the registered listeners
 */
public class NetworkMonitor extends BroadcastReceiver
{
    // Application level listeners
    public interface NetworkStateListener
    {
        public void onNetworkStateChanged(boolean connected, boolean airplaneModeOn);
    }

    // Callback invoked when a request succeeds again
    public interface ReconnectCallback
    {
        public void onReconnect();
    }

    // Fields
    // ----------------------------------------------------------------------------------------------------------------

    // Static
    private static NetworkStateListener primaryListener;
    private static NetworkStateListener secondaryListener;
    private static NetworkStateListener tertiaryListener;
    private static ReconnectCallback reconnectCallbackHolder;
    private static boolean lastConnected;
    private static boolean lastAirplaneModeOn;
    private static boolean forceDisconnected = false;
    private static boolean ignoreNetwork = false;
    // Max of 5 requests can wait for network to resume
    private static Queue<ApiCallback> pendingRequests = new BoundedQueue<ApiCallback>(5);

    // Instance
    private boolean firstEvent = true;

    // Public Methods
    // ----------------------------------------------------------------------------------------------------------------

    public static void setForceDisconnected(boolean flag)
    {
        forceDisconnected = flag;
    }

    public static boolean isForceDisconnected()
    {
        return forceDisconnected;
    }

    public static void setIgnoreNetwork(boolean flag)
    {
        ignoreNetwork = flag;
    }

    public static boolean isIgnoreNetwork()
    {
        return ignoreNetwork;
    }


    /**
     * Each state read here goes through isNetworkConnected, so while forceDisconnected is set the
     * device counts as offline. firstEvent belongs to this receiver instance, so on a new
     * receiver's first change the tertiary slot is skipped and forceDisconnected is kept.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only react to actual state changes
        if (isNetworkConnected() != lastConnected || isAirplaneModeOn() != lastAirplaneModeOn )
        {
            // Clear the forced disconnect once a real state change arrives
            if (secondaryListener != null && !firstEvent)
            {
                // Cleared before any listener runs, so the listeners and the stored lastConnected
                // see the real connection state rather than the forced one.
                forceDisconnected = false;
            }

            // Call primary listener
            if (primaryListener != null)
            {
                primaryListener.onNetworkStateChanged(isNetworkConnected(), isAirplaneModeOn());
            }

            // Call secondary listener
            if(secondaryListener != null)
            {
                secondaryListener.onNetworkStateChanged(isNetworkConnected(), isAirplaneModeOn());
            }

            // Make a call to tertiary listener
            if (tertiaryListener != null && !firstEvent)
            {
                tertiaryListener.onNetworkStateChanged(isNetworkConnected(), isAirplaneModeOn());
            }

            // Update states
            lastAirplaneModeOn = isAirplaneModeOn();
            lastConnected = isNetworkConnected();
            firstEvent = false;
        }
    }

    public static boolean isAirplaneModeOn()
    {
        boolean flag = false;

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Below API 17 the flag is read from the System settings table, and from then on from
        // Global; a missing setting defaults to 0, meaning off.
        if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            flag = Settings.System.getInt(BelriRoApplication.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON,
                    0) != 0;
        }
        else
        {
            flag = Settings.Global.getInt(BelriRoApplication.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON,
                    0) != 0;
        }

        return flag;
    }

    public static boolean isNetworkConnected()
    {
        boolean flag = false;
        // A forced disconnect returns false without asking the ConnectivityManager; otherwise a
        // network that is still connecting already counts as connected.
        if (!forceDisconnected)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) BelriRoApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            flag = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        }

        return flag;
    }

    /**
     * Resets the baseline for onReceive's change test to the current values, so the next broadcast
     * notifies listeners only on a real difference.
     */
    public static void updateLastState()
    {
        lastAirplaneModeOn = isAirplaneModeOn();
        lastConnected = isNetworkConnected();
    }


    // Public
    // ----------------------------------------------------------------------------------------------------------------

    public static void onNetworkRestored()
    {
        if (reconnectCallbackHolder != null)
        {
            // Called from ApiCallback.success, so it runs on each successful request that reaches
            // that method, not only after an outage.
            reconnectCallbackHolder.onReconnect();
        }
    }

    // Public
    // ----------------------------------------------------------------------------------------------------------------

    public static <T> void enqueueRequest(ApiCallback<T> callback)
    {
        // Callers retrieve queued callbacks through getPendingRequests and empty the queue with
        // clearPendingRequests.
        pendingRequests.add(callback);
    }

    public static void setPrimaryListener(NetworkStateListener listener)
    {
        // Stores into secondaryListener, so this listener is called second on every change, and
        // while it is set, later changes clear forceDisconnected.
        secondaryListener = listener;
    }

    public static void setSecondaryListener(NetworkStateListener listener)
    {
        // Stores into tertiaryListener, the slot called last and skipped on a receiver's first
        // change.
        tertiaryListener = listener;
    }

    public static void setTertiaryListener(NetworkStateListener listener)
    {
        // Stores into primaryListener, the slot called first on every change.
        primaryListener = listener;
    }

    public static void setReconnectCallback(ReconnectCallback holder)
    {
        reconnectCallbackHolder = holder;
    }

    public static Queue<ApiCallback> getPendingRequests()
    {
        return pendingRequests;
    }

    public static void clearPendingRequests()
    {
        pendingRequests.clear();
    }
}
