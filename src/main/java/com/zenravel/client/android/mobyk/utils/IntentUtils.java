package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts that ask the activity to show or stop its loader; the key names the job that
 * wants it, so a stop matches the show sent with the same key.
 */
public class IntentUtils {

    public static final String SHOW_LOADER = "com.zenravel.mobyk.loader.show";
    public static final String STOP_LOADER = "com.zenravel.mobyk.loader.stop";
    public static final String EXTRA_KEY = "key";

    public static void sendShowLoaderIntent(Context context, String key) {
        sendLoaderIntent(context, SHOW_LOADER, key);
    }

    public static void sendStopLoaderIntent(Context context, String key) {
        sendLoaderIntent(context, STOP_LOADER, key);
    }

    private static void sendLoaderIntent(Context context, String action, String key) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_KEY, key);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
