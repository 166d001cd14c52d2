/*
 * Holds one Motif read from the "msisdn" key; AppSettings exposes it as billingRegexp.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class PhoneForm {
    @SerializedName("msisdn")
    private Motif phoneNumber;

    public Motif getPhoneNumber() {
        return phoneNumber;
    }
}
