/*
 * Gson model of one subtitle language: its display name, its "code_lang" code and the SubtitleType
 * entries offered for it.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubtitleLanguage {

    @SerializedName("name")
    private String name;

    @SerializedName("code_lang")
    private String codeLang;

    @SerializedName("types")
    private List<SubtitleType> types;

    public SubtitleLanguage() {

    }

    public String getCodeLang() {
        return codeLang;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when "types" was absent from the JSON.
     */
    public List<SubtitleType> getTypes() {
        return types;
    }
}
