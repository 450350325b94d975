package com.zenravel.client.android.mobyk.services.skin;

import com.zenravel.plugin.proxy.Proxy;

/**
 * The framework's skin service, registered at start; skins are the app's own images (MediaUtils).
 */
public class SkinManagerProxy extends Proxy {

    public SkinManagerProxy(String name) {
        super(name);
    }
}
