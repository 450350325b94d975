package com.zenravel.client.android.mobyk.services.auth;

import android.content.Context;
import android.content.Intent;

/**
 * The broadcasts the app sends when its user's session opens, closes, or its profile changes.
 */
public class MurUserSessionManager {

    public static final String LOGIN = "com.zenravel.mur.session.LOGIN";
    public static final String LOGOUT = "com.zenravel.mur.session.LOGOUT";
    public static final String UPDATE_PROFILE = "com.zenravel.mur.session.UPDATE_PROFILE";

    static void sendSessionBroadcast(Context context, String action) {
        // setPackage keeps the broadcast to this app's own receivers. Being package-private, only
        // this package sends them.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
