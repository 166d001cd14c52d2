/*
 * Holds a Playlist channel in a final field that is set once by the constructor.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.Playlist;

public class ChannelWrapper {
    private final Playlist channel;

    public ChannelWrapper(Playlist channel) {
        this.channel = channel;
    }

    public Playlist getChannel() { return channel; }
}
