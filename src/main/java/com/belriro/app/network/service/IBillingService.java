/*
 * Retrofit declarations for billing subscriptions: list the user's subscriptions or delete one.
 * Each call runs asynchronously and delivers its result or error to the Callback.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.SubscriptionsResponse;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface IBillingService {

    @GET("/billing/subscriptions")
    void getBillingSubscriptions(@Header("Authorization") String authorization, Callback<SubscriptionsResponse> callback);

    /**
     * The id fills the {subscription_id} path segment, and the answer is parsed as a
     * SubscriptionsResponse too.
     */
    @DELETE("/billing/subscriptions/{subscription_id}")
    void deleteBillingSubscriptions(@Header("Authorization") String authorization, @Path("subscription_id") long subscriptionId, Callback<SubscriptionsResponse> callback);
}
