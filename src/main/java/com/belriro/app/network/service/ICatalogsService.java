/*
 * Retrofit calls that fetch stations for a content or for a person. Both put the id into the path,
 * send range as a query parameter and deliver a ContentsResponse to the callback.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.content.ContentsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ICatalogsService {

    @GET("/contents/{content_id}/stations")
    void getContentsStations(@Header("Authorization") String authorization, @Path("content_id") long id, @Query("range") String range, Callback<ContentsResponse> callback);

    @GET("/peoples/{people_id}/stations")
    void getPeoplesStations(@Header("Authorization") String authorization, @Path("people_id") long peopleId, @Query("range") String range, Callback<ContentsResponse> callback);
}
