package com.zenravel.client.android.mobyk.enums;

/**
 * The screen format of the app's design, set once at start-up from the app properties.
 */
public class ScreenFormat {

    /**
     * This is mutable and shared by the whole process. It stays false until start-up sets it.
     */
    public static boolean OLD_FORMAT = false;
}
