/*
 * Gson wrapper holding the "modules" list in the order the JSON gives it.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModulesResponse {
    @SerializedName("modules")
    private List<Module> modules;

    public List<Module> getModules() {
        return modules;
    }
}
