/*
 * Keeps one EmptyMarker reference, a type from the api package, set by the constructor.
 */
package com.belriro.app.network.model;

import com.belriro.app.api.EmptyMarker;

public class SubscriptionHolder {
    private EmptyMarker subscription = null;

    public SubscriptionHolder(EmptyMarker subscription) {
        this.subscription = subscription;
    }
}
