/*
 * Builds the authentication adapter and hands it straight to the listener on the calling thread,
 * instead of returning it.
 */
package com.zenravel.client.android.mobyk.factory.impl;

import android.content.Context;

import com.zenravel.client.android.mobyk.factory.FactoryListener;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;

/**
 * Makes the client of the user-session service.
 */
public class MurFactory {

    public static void getAuthService(Context context, FactoryListener listener) {
        // A new adapter is made on every call; nothing is cached.
        listener.objectIsConstruct(new MurAuthentificationAdapter());
    }
}
