package com.belriro.app.network;

import com.squareup.okhttp.OkHttpClient;
import com.belriro.app.SharedUtils;

/**
 * Creates OkHttpClient settings and returns the OkHttpClient
 */
public class HttpClientFactory
{
    /**
     * Each call builds a new client, and the shared AppInitListener adjusts it before it is
     * returned.
     */
    public static OkHttpClient createHttpClient()
    {
        OkHttpClient client = new OkHttpClient();
        SharedUtils.utils.onHttpClientReady(client);

        return client;
    }
}
