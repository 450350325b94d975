package com.zenravel.client.android.mobyk.exception;

/**
 * A framework operation failed: a missing accessor, an unreadable resource or bad content.
 */
public class MobyKException extends Exception {

    /**
     * This is checked and carries only a message, with no cause.
     */
    public MobyKException(String message) {
        super(message);
    }
}
