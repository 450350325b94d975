package com.zenravel.client.android.mobyk.object.proxy;

/**
 * Why a request failed: a code and its message.
 */
public class ErrorCode {

    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // A part that was given as null prints as "null".
        return code + " " + message;
    }
}
