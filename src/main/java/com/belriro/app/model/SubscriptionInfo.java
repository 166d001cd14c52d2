/*
 * Builds a serializable, flattened view of a SubscriptionsResponse. It walks from the response to
 * its container and then to the details, copies the scalar fields and merges the formatted-value
 * maps into one sorted TreeMap. Whenever a level is missing, the defaults of -1 and "" stay in
 * place.
 */
package com.belriro.app.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class SubscriptionInfo implements Serializable {
    private long accountId = -1L;
    private long subscriptionId = -1L;
    private String accountStatus = "";
    private String paymentMethodLabel = "";
    private String msisdn = "";
    private String unsubscriptionPathType = "";
    private boolean isRemovable = false;
    private List<HashMap<String, String>> valuesFormatted;
    /**
     * Sorted by key; it stays null unless both the response and its container exist.
     */
    private TreeMap<String, String> valuesMap;

    public SubscriptionInfo(SubscriptionsResponse subscriptionResponse) {
        if ((subscriptionResponse != null) && (subscriptionResponse.getSubscriptions() != null)) {
            // Created as soon as the container exists, so it can be empty even when no details
            // follow.
            valuesMap = new TreeMap<>();
            SubscriptionDetails subscriptionDetails = subscriptionResponse.getSubscriptions().getSubscription();
            if (subscriptionDetails != null) {
                valuesFormatted = subscriptionDetails.getValuesFormatted();
                if (valuesFormatted != null) {
                    TreeMap<String, String> tm = valuesMap;

                    // Later maps overwrite earlier ones on the same key:
                    // [{"a":"1"},{"a":"2","b":"3"}] gives {a=2, b=3}.
                    for (HashMap<String, String> x : valuesFormatted) {
                        for (String key : x.keySet()) {
                            tm.put(key, x.get(key));
                        }
                    }
                }
                // These replace the "" and -1 defaults with whatever the details hold, null
                // included, so getUnsubscriptionPathType can return null here.
                accountStatus = subscriptionDetails.getAccountStatus();
                paymentMethodLabel = subscriptionDetails.getPaymentMethodLabel();
                accountId = subscriptionDetails.getAccountId();
                msisdn = subscriptionDetails.getMsisdn();
                isRemovable = subscriptionDetails.isRemovable();
                unsubscriptionPathType = subscriptionDetails.getUnsubscriptionPathType();
                subscriptionId = subscriptionDetails.getSubscriptionId();
            }
        }

    }

    public final List<HashMap<String, String>> getValuesFormatted() {
        return valuesFormatted;
    }

    public String getUnsubscriptionPathType() {
        return unsubscriptionPathType;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }
}
