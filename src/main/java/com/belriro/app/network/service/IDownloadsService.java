/*
 * Retrofit calls that record downloads for the signed-in user: create one, send a synchronisation
 * batch, and update one download's status. Request bodies are free-form maps that the configured
 * converter serialises.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.DownloadsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface IDownloadsService {

    @POST("/users/me/downloads")
    void createDownload(@Header("Authorization") String authorization, @Body Map<String, Object> params, Callback<DownloadsResponse> callback);

    /**
     * The callback gets the raw Retrofit Response, so the caller reads the status and body itself.
     */
    @POST("/users/me/downloads/synchronisation")
    void downloadsSynchronisation(@Header("Authorization") String authorization, @Body Map<String, Object> params, Callback<Response> callback);

    @PUT("/users/me/downloads/{download_id}")
    void putDownloadStatus(@Header("Authorization") String authorization, @Path("download_id") String downloadId, @Body Map<String, Object> params, Callback<DownloadsResponse> callback);
}
