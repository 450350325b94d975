package com.zenravel.kerlili;

/**
 * The build's identity, read by the framework through BuildConfigUtil: the application and the
 * snapshot of its app package, its server token (this app reaches no structure server, so none)
 * and whether this is a debug build.
 */
public final class BuildConfig {
    public static final int APP_ID = 1;
    public static final String SNAPSHOT_UID = "delmazza-local";
    public static final String TOKEN = "";
    public static final Boolean DEBUG = false;
}
