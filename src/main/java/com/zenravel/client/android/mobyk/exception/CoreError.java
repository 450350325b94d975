package com.zenravel.client.android.mobyk.exception;

/**
 * A misuse of the framework's objects; unchecked, since no caller can recover from it.
 */
public class CoreError extends RuntimeException {

    /**
     * It takes only a message; it carries no cause.
     */
    public CoreError(String message) {
        super(message);
    }
}
