package com.zenravel.client.android.mobyk.enums;

/**
 * Keys of the app settings read from the asset "app.properties" by PropertiesUtil; the key in the
 * file is the constant's name.
 */
public enum PropertiesEnum {
    /**
     * Renaming a constant changes the key looked up, so the file's key must change with it.
     */
    GOOGLE_API,
    BACKGROUND_COLOR,
    EXECUTE_NOTIFICATION_ACTION_IN_APP,
    DISPLAY_ALERT_NOTIFICATION_IN_APP,
    OLD_SCREEN_FORMAT,
    USE_GEOLOCALISATION,
    USE_LOCAL_PACKAGE
}
