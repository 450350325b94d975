package com.zenravel.client.android.mobyk.services.auth.exception;

/**
 * The user-session service could not answer.
 */
public class MurException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public MurException(String message) {
        super(message);
    }
}
