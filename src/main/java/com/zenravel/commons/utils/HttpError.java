package com.zenravel.commons.utils;

/**
 * An HTTP request failure, carrying the throwable that caused it.
 */
public class HttpError {

    private final Throwable e;

    public HttpError(Throwable e) {
        this.e = e;
    }

    public Throwable getE() {
        return e;
    }
}
