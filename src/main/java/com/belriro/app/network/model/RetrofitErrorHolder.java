/*
 * Carries one RetrofitError reference in a package-private field, stored as passed to the
 * constructor.
 */
package com.belriro.app.network.model;

import retrofit.RetrofitError;

public class RetrofitErrorHolder {
    RetrofitError error;

    public RetrofitErrorHolder(RetrofitError error) {
        this.error = error;
    }

    public RetrofitError getError() {
        return error;
    }
}
