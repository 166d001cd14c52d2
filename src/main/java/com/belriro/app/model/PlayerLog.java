/*
 * Serializable copy of a PlayerLogResponse's url, token and version, read once in the constructor;
 * the argument must not be null.
 */
package com.belriro.app.model;

import java.io.Serializable;

import com.belriro.app.model.api.PlayerLogResponse;

public class PlayerLog implements Serializable {
    private String url;
    private String token;
    private int version;

    public PlayerLog(PlayerLogResponse playerLog) {
        this.url = playerLog.getUrl();
        this.token = playerLog.getToken();
        this.version = playerLog.getVersion();
    }


}
