/*
 * Retrofit calls that read the contents catalogue: a list filtered by type, a single content, its
 * children and its similars. Each sends the caller's Authorization header and reports
 * asynchronously through its Callback.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.SimilarsResponse;
import com.belriro.app.model.content.ChildrenResponse;
import com.belriro.app.model.content.ContentsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface IContentsService {

    @GET("/contents")
    void getContents(@Header("Authorization") String authorization, @Query("type") String type, @Query("range") String range, Callback<ContentsResponse> callback);

    @GET("/contents/{content_id}")
    void getContentRelated(@Header("Authorization") String authorization, @Path("content_id") long contentId, Callback<ContentsResponse> callback);

    /**
     * The path segment is spelled childs, and the answer parses as ChildrenResponse rather than
     * ContentsResponse.
     */
    @GET("/contents/{content_id}/childs")
    void getTracks(@Header("Authorization") String authorization, @Path("content_id") long contentId, Callback<ChildrenResponse> callback);

    @GET("/contents/{content_id}/similars")
    void getSimilars(@Header("Authorization") String authorization, @Path("content_id") long contentId, @Query("range") String range, Callback<SimilarsResponse> callback);
}
