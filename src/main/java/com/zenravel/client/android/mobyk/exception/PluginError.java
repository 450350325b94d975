package com.zenravel.client.android.mobyk.exception;

/**
 * A plug-in can't work: its data or settings are missing or unreadable.
 */
public class PluginError extends RuntimeException {

    public PluginError(String message) {
        super(message);
    }

    /**
     * Use this form when wrapping a failure, so its cause and trace are kept.
     */
    public PluginError(String message, Throwable cause) {
        super(message, cause);
    }
}
