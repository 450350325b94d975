package com.zenravel.client.android.mobyk.exception;

/**
 * A plug-in setting could not be read: the plug-in or the key is missing from the app's settings.
 */
public class SettingsException extends Exception {

    /**
     * This is checked, so each caller decides what a missing setting means.
     */
    public SettingsException(String message) {
        super(message);
    }
}
