/*
 * Key and display-name pair, one element of the civilities list in ConsentSettings; SettingsLookup
 * maps each key to its name.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * Part of {@link com.belriro.app.api.ConsentSettings}
 */
public class Civility {
    @SerializedName("name")
    private String name;

    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
