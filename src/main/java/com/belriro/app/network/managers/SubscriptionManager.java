/*
 * Sends billing subscription requests through IBillingService and reports results only as Otto bus
 * events. Each call joins "BEARER " to the caller's token and passes an anonymous Retrofit
 * callback. On success the callback posts a SubscriptionInfo or an EmptyResponse; on failure it
 * posts an ApiError tagged with the endpoint. Nothing is returned, so callers learn the outcome
 * only by subscribing to those event types.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.model.EmptyResponse;
import com.belriro.app.model.SubscriptionInfo;
import com.belriro.app.model.SubscriptionsResponse;
import com.belriro.app.network.model.ApiError;
import com.belriro.app.network.service.IBillingService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionManager {

	/**
	 * Joined to the token with no other separator, so token abc is sent as "BEARER abc".
	 */
	private static String bearerPrefix = "BEARER ";
	private Context context;
	private Bus bus;
	private TokenManager session;
	private IBillingService billingService;

	public SubscriptionManager(Bus bus, Context context, IBillingService service, TokenManager session) {
		this.bus = bus;
		this.context = context;
		this.billingService = service;
		this.session = session;
	}
	
	/**
	 * The token comes from the caller on each call and is never stored in this class.
	 */
	final public void loadSubscriptions(String token) {
		this.billingService.getBillingSubscriptions(bearerPrefix + token, new Callback<SubscriptionsResponse>() {
    		@Override
			public void success(SubscriptionsResponse subscriptionsResponse, Response response) {
				handleSubscriptions(subscriptionsResponse, response);
			}
    		
			private void handleSubscriptions(SubscriptionsResponse subscriptionsResponse, Response response) {
				// Wraps the whole response unchanged for bus subscribers.
				SubscriptionManager.this.bus.post(new SubscriptionInfo(subscriptionsResponse));
			}
			
			public void failure(RetrofitError error) {
				SubscriptionManager.this.bus.post(new ApiError(error, ApiError.Endpoint.GET_BILLING_SUBSCRIPTIONS));
			}
		});
	}
	
	/**
	 * On success the returned subscriptions are ignored, and only a data-free EmptyResponse is
	 * posted.
	 */
	final public void cancelSubscription(long subscriptionId, String token) {
		this.billingService.deleteBillingSubscriptions(bearerPrefix + token, subscriptionId, new Callback<SubscriptionsResponse>() {
    		@Override
			public void success(SubscriptionsResponse subscriptionsResponse, Response response) {
				handleCancel(subscriptionsResponse, response);
			}
    		
			private void handleCancel(SubscriptionsResponse subscriptionsResponse, Response response) {
				SubscriptionManager.this.bus.post(new EmptyResponse());
			}
			
			public void failure(RetrofitError error) {
				SubscriptionManager.this.bus.post(new ApiError(error, ApiError.Endpoint.DELETE_BILLING_SUBSCRIPTIONS));
			}
		});
	}
	
}
