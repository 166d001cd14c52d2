/*
 * Gson model of the consent options found under "settings" in SettingsResponse: a list of Civility
 * entries and a list of Communication entries.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsentSettings {
    /**
     * Both lists stay null if their key is missing, and SettingsLookup iterates them without
     * checking.
     */
    @SerializedName("civilities")
    private List<Civility> civilities;

    @SerializedName("communications")
    private List<Communication> communications;

    public List<Civility> getCivilities() {
        return civilities;
    }

    public List<Communication> getCommunications() {
        return communications;
    }
}
