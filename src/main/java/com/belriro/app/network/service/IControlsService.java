/*
 * A single Retrofit call that asks the server for the user's uniq_id control and answers
 * asynchronously with a UniqIdResponse.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.UniqIdResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

public interface IControlsService {

    @GET("/users/me/controls/uniq_id")
    void getUsersMeControlsUniqId(@Header("Authorization") String authorization, Callback<UniqIdResponse> callback);
}
