/*
 * Serializable holder for the code_lang and offline_id strings Gson reads from JSON; both stay
 * null when keys are absent.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * a json sent by the api
 */
public class OfflineInfo implements Serializable {
    @SerializedName("code_lang")
    private String codeLang;
    @SerializedName("offline_id")
    private String offlineId;

    public String getCodeLang() {
        return codeLang;
    }

    public String getOfflineId() {
        return offlineId;
    }

}
