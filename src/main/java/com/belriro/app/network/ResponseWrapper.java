package com.belriro.app.network;

import retrofit.client.Response;

/**
 * Wrapper for a Retrofit <code>Response</code> object.
 */
public class ResponseWrapper
{
    private Response response = null;

    /**
     * Stores the response as given, and null is accepted.
     */
    public ResponseWrapper(Response response)
    {
        this.response = response;
    }
}
