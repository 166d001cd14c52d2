/*
 * Gson model holding three Motif entries read from the "name", "email" and "password" keys;
 * AppSettings carries it under the "regexp" key.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class AccountForm {
    @SerializedName("name")
    private Motif name;

    @SerializedName("email")
    private Motif email;

    @SerializedName("password")
    private Motif password;

    public Motif getEmail() {
        return email;
    }

    public Motif getName() {
        return name;
    }

    public Motif getPassword() {
        return password;
    }
}
