/*
 * Gson root of the subscriptions response; its "subscriptions" key holds the container for the
 * details.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionsResponse {
    @SerializedName("subscriptions")
    private SubscriptionContainer subscriptions;

    public SubscriptionContainer getSubscriptions() {
        return subscriptions;
    }
}
