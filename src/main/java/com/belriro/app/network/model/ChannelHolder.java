package com.belriro.app.network.model;

import com.belriro.app.model.ApiError;

/**
 * Holds one ApiError reference as passed. Null is accepted without a check.
 */
public class ChannelHolder {
    private ApiError channel;

    public ChannelHolder(ApiError channel) {
        this.channel = channel;
    }

    public ApiError getChannel() {
        return channel;
    }
}
