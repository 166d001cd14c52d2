package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide holder. init must run before any getter, otherwise the getters return null.
 */
public class AppContextHolder {
    private static Context context;

    private static Thread mainThread;

    private static Handler handler;

    /**
     * Initializes the application context, the main thread and its handler.
     * Only the first call has an effect.
     *
     * @param applicationContext The Android application context.
     */
    public static void init(Context applicationContext) {
        if (context == null) {
            // Keeps the application context even if another context is passed, so no shorter-lived
            // context is retained.
            context = applicationContext.getApplicationContext();
            Looper main = Looper.getMainLooper();
            mainThread = main.getThread();
            handler = new Handler(main);
        }
    }

    /**
     * @return The Android application context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * @return The UI thread.
     */
    public static Thread getMainThread() {
        return mainThread;
    }

    /**
     * @return The UI thread handler.
     */
    public static Handler getHandler() {
        return handler;
    }

}
