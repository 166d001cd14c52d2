/*
 * Retrofit calls for settings and user accounts. They read global and user settings, read a user
 * by id or the signed-in user, update the signed-in user, and post controls and actions. Request
 * bodies are string maps, and three of the calls answer with SyncData.
 */
package com.belriro.app.network.service;

import com.belriro.app.api.AppConfigResponse;
import com.belriro.app.api.SettingsResponse;
import com.belriro.app.api.SyncData;
import com.belriro.app.api.UserProfile;
import com.belriro.app.model.ControlsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ISettingsService {

    @GET("/settings")
    void getSettings(@Header("Authorization") String authorization, Callback<AppConfigResponse> callback);

    @GET("/users/settings")
    void getUserSettings(@Header("Authorization") String authorization, Callback<SettingsResponse> callback);

    /**
     * The user id is a String here, unlike the long ids used by the other services.
     */
    @GET("/users/{user_id}")
    void getUsers(@Header("Authorization") String authorization, @Path("user_id") String userId, Callback<UserProfile> callback);

    @GET("/users/me")
    void getUsersMe(@Header("Authorization") String authorization, Callback<SyncData> callback);

    @POST("/users/me/controls")
    void postUsersMeControls(@Header("Authorization") String authorization, @Body Map<String, String> params, Callback<ControlsResponse> callback);

    /**
     * Sends only the fields in the map. The answer is parsed as the same SyncData that getUsersMe
     * returns.
     */
    @PUT("/users/me")
    void putUsersMe(@Header("Authorization") String authorization, @Body Map<String, String> fields, Callback<SyncData> callback);

    @POST("/users/actions")
    void postUsersActions(@Header("Authorization") String authorization, @Body Map<String, String> params, Callback<SyncData> callback);
}
