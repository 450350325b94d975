package com.zenravel.client.android.mobyk.enums;

/**
 * The server region the app talks to, stored in the preferences by its numeric value.
 */
public enum ServerType {
    /**
     * Preferences hold this int. Once values are saved, a constant's number must not change, or
     * saved choices fall back to EUROPE.
     */
    EUROPE(0);

    private final int value;

    ServerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives EUROPE, the default server.
     */
    public static ServerType getServerType(int value) {
        for (ServerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return EUROPE;
    }
}
