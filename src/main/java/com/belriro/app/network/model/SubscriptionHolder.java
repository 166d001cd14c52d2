package com.belriro.app.network.model;

import com.belriro.app.model.user.Subscription;

/**
 * The null initializer is always overwritten by the constructor argument.
 */
public class SubscriptionHolder {
    private Subscription subscription = null;

    public SubscriptionHolder(Subscription subscription) {
        this.subscription = subscription;
    }
}
