/*
 * Wraps one AppConfigResponse as passed to the constructor and returns it unchanged from
 * getSettings.
 */
package com.belriro.app.network.model;

import com.belriro.app.api.AppConfigResponse;

public class SettingsHolder {
    private AppConfigResponse settings;

    public SettingsHolder(AppConfigResponse settings) {
        this.settings = settings;
    }

    public AppConfigResponse getSettings() {
        return settings;
    }
}
