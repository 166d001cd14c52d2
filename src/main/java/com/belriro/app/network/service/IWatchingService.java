/*
 * Retrofit calls for watch history: read watched contents page by page through range, and post a
 * Resume record.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.Resume;
import com.belriro.app.model.content.ContentsResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IWatchingService {

    @GET("/users/me/watched")
    void getWatched(@Header("Authorization") String authorization, @Query("range") String range, Callback<ContentsResponse> callback);

    /**
     * The raw Response is returned, so no body is parsed for the caller.
     */
    @POST("/users/me/watched")
    void postWatched(@Header("Authorization") String authorization, @Body Resume resume, Callback<Response> callback);
}
