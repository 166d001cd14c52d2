package com.belriro.app.network.model;

import com.belriro.app.model.ApiError;

/**
 * Holds one ApiError reference as passed. Null is accepted without a check.
 */
public class ChannelHolder {
    private ApiError error;

    public ChannelHolder(ApiError error) {
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }
}
