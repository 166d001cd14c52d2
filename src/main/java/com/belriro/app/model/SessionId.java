/*
 * Holds the uniqid string taken from a UniqIdResponse; a null response throws
 * NullPointerException.
 */
package com.belriro.app.model;

/**
 * building the sessionId
 */
public class SessionId {
    private String value = "";

    public SessionId(UniqIdResponse obj) {
        this.value = obj.getUniqid();
    }

    public String getValue() {
        return this.value;
    }

}
