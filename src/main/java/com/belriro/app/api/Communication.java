/*
 * Key and display-name pair from the communications list in ConsentSettings; SettingsLookup copies
 * each one into a CommunicationEntry.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * Part of {@link com.belriro.app.api.ConsentSettings}
 */
public class Communication {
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
