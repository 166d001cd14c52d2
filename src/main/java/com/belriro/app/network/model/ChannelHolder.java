package com.belriro.app.network.model;

import com.belriro.app.model.Channel;

/**
 * Holds one Channel reference as passed. Null is accepted without a check.
 */
public class ChannelHolder {
    private Channel channel;

    public ChannelHolder(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
