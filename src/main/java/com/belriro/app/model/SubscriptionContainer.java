/*
 * Gson wrapper whose upper-case "SUBSCRIPTION" key holds the subscription details.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionContainer {
    @SerializedName("SUBSCRIPTION")
    private SubscriptionDetails subscription;

    public SubscriptionDetails getSubscription() {
        return subscription;
    }
}
