/*
 * Base listener for app start-up callbacks; both hooks do nothing, so subclasses override only
 * what they need.
 */
package com.belriro.app.utils;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

public abstract class AppInitListener {

    public void onContextReady(Context appContext) {}
    public void onHttpClientReady(OkHttpClient httpClient) {}

}
