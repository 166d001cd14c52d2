/*
 * Gson model of one subscription's account and billing fields. values_formatted arrives as a list
 * of small string maps, which SubscriptionInfo merges into one sorted map.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SubscriptionDetails {
    @SerializedName("account_id")
    private long accountId;
    @SerializedName("subscription_id")
    private long subscriptionId;
    @SerializedName("account_status")
    private String accountStatus;
    @SerializedName("paymentmethod_label")
    private String paymentMethodLabel;
    @SerializedName("unsubscription_path_type")
    private String unsubscriptionPathType;
    @SerializedName("msisdn")
    private String msisdn;
    /**
     * Kept as text from the JSON; isRemovable turns it into a boolean.
     */
    @SerializedName("is_removable")
    private String isRemovable;
    @SerializedName("values_formatted")
    private List<HashMap<String, String>> valuesFormatted;

    public long getAccountId() {
        return accountId;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getPaymentMethodLabel() {
        return paymentMethodLabel;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public String getUnsubscriptionPathType() {
        return unsubscriptionPathType;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Only the exact string "1" counts as true; null, "0", "true" and "01" all give false.
     */
    public boolean isRemovable() {
        return isRemovable != null && isRemovable.equals("1");
    }

    public List<HashMap<String, String>> getValuesFormatted() {
        return valuesFormatted;
    }
}
