/*
 * Gson model holding the account_id string, null when the key is absent.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("account_id")
    String accountId;

    public String getAccountId() {
        return accountId;
    }
}
