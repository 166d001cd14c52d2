/*
 * Gson wrapper whose actions key holds a single Account object, not a list.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class ActionsResponse {

    @SerializedName("actions")
    Account actions;

    public Account getActions() {
        return actions;
    }

}
