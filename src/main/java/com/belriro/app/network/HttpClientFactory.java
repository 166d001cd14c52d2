package com.belriro.app.network;

import com.squareup.okhttp.OkHttpClient;
import com.belriro.app.AppInitializer;

/**
 * Creates OkHttpClient settings and returns the OkHttpClient
 */
public class HttpClientFactory
{
    /**
     * Each call builds a new client, and AppInitializer.configure adjusts it before it is
     * returned.
     */
    public static OkHttpClient createHttpClient()
    {
        OkHttpClient client = new OkHttpClient();
        AppInitializer.configure(client);

        return client;
    }
}
