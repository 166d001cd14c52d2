/*
 * Retrofit calls for what the user tracks: start tracking via a RefBody, stop by tracking id, and
 * list the tracked people and contents. Each call is asynchronous and reports through its
 * Callback.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.ApiError;
import com.belriro.app.model.PeoplesResponse;
import com.belriro.app.model.RefBody;
import com.belriro.app.model.TrackingsResponse;
import com.belriro.app.model.content.ContentsResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ITrackingsService {

    @POST("/users/me/trackings")
    void postTrack(@Header("Authorization") String authorization, @Body RefBody body, Callback<TrackingsResponse> callback);

    /**
     * Untracking is an HTTP DELETE of the tracking id. trackingId is a boxed Long, and the body
     * parses as ApiError.
     */
    @DELETE("/users/me/trackings/{tracking_id}")
    void postUntrack(@Header("Authorization") String authorization, @Path("tracking_id") Long trackingId, Callback<ApiError> callback);

    @GET("/users/me/trackings/peoples")
    void getTrack(@Header("Authorization") String authorization, @Query("range") String range, Callback<PeoplesResponse> callback);

    /**
     * Tracked contents come back as ContentsResponse.
     */
    @GET("/users/me/trackings/contents")
    void getFavourites(@Header("Authorization") String authorization, @Query("range") String range, Callback<ContentsResponse> callback);
}
