/*
 * Tags a failure with one of three ErrorType categories, storing the value as passed, including
 * null, in a package-private field.
 */
package com.belriro.app.network.model;

public class ErrorHolder {
    public enum ErrorType {
        NETWORK,
        MAX_REQUEST_ERROR,
        UNKNOWN
    }

    ErrorType errorType;

    public ErrorHolder(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
