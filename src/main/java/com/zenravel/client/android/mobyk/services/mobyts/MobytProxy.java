package com.zenravel.client.android.mobyk.services.mobyts;

import com.zenravel.plugin.proxy.Proxy;

/**
 * The framework's entity service, registered at start; pages load their entities through their
 * request's command.
 */
public class MobytProxy extends Proxy {

    /**
     * Only names the proxy; it holds no entity logic itself.
     */
    public MobytProxy(String name) {
        super(name);
    }
}
