/*
 * Concrete listener whose two initialization callbacks are empty, so it ignores context and
 * HTTP-client readiness.
 */
package com.belriro.app.utils;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

public class DefaultAppInitListener extends AppInitListener {

    @Override
    public void onContextReady(Context appContext) {
    }

    @Override
    public void onHttpClientReady(OkHttpClient httpClient) {
    }
}
