package com.zenravel.client.android.mobyk.exception;

/**
 * A context variable could not be read or written: no definition, no context proxy, a value of
 * another type, or a refused write.
 */
public class ContextOperationException extends Exception {

    /**
     * This is checked, so every read or write of a variable must handle it.
     */
    public ContextOperationException(String message) {
        super(message);
    }
}
