package com.zenravel.client.android.mobyk.exception;

/**
 * The server's answer does not follow the expected protocol; the message is shown to the user.
 */
public class BadProtocolException extends Exception {

    /**
     * The message reaches the user, so it must be readable text.
     */
    public BadProtocolException(String message) {
        super(message);
    }
}
