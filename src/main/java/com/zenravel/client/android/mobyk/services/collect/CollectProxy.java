package com.zenravel.client.android.mobyk.services.collect;

import com.zenravel.plugin.proxy.Proxy;

/**
 * The usage-collection service of the framework, registered at start; this app sends it nothing.
 */
public class CollectProxy extends Proxy {

    /**
     * Only names the proxy; it adds no behaviour of its own.
     */
    public CollectProxy(String name) {
        super(name);
    }
}
