/*
 * Gson model of the application settings block, reached through AppConfigResponse.getSettings; it
 * groups the account and billing Motif forms, the chromecast AppInfo, stream characteristics, two
 * feature flags and the purchase URLs.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class AppSettings {

    /**
     * Object-typed fields stay null when their key is missing from the JSON, and these getters
     * return them unchecked.
     */
    @SerializedName("regexp")
    private AccountForm regexp;

    @SerializedName("regexp_billing")
    private PhoneForm billingRegexp;

    @SerializedName("chromecast")
    private AppInfo chromecast;

    @SerializedName("streams")
    private StreamCharacteristics streams;

    /**
     * Primitive flags: when the key is absent, Gson leaves them false.
     */
    @SerializedName("has_free_tour")
    private boolean freeTour;

    @SerializedName("has_purchase_path")
    private boolean purchasePath;

    @SerializedName("urls")
    private PurchasePath urls;

    public AccountForm getRegexp() {
        return regexp;
    }

    public PhoneForm getBillingRegexp() {
        return billingRegexp;
    }

    public AppInfo getChromecast() {
        return chromecast;
    }

    public PurchasePath getUrls() {
        return urls;
    }

    public boolean isFreeTour() {
        return freeTour;
    }

    public boolean isPurchasePath() {
        return purchasePath;
    }

    public StreamCharacteristics getStreams() {
        return streams;
    }

}
