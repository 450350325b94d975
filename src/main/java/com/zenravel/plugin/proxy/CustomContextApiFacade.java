/*
 * A process-wide singleton map from name to proxy, in which every access is synchronized on the
 * instance. Registering a name already present replaces the earlier proxy, and retrieving a
 * missing name gives null.
 */
package com.zenravel.plugin.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of proxies, by name.
 */
public class CustomContextApiFacade {

    private static final CustomContextApiFacade INSTANCE = new CustomContextApiFacade();

    private final Map<String, Proxy> proxies = new HashMap<>();

    public static CustomContextApiFacade getInstance() {
        return INSTANCE;
    }

    public synchronized void registerProxy(Proxy proxy) {
        proxies.put(proxy.getName(), proxy);
    }

    public synchronized Proxy retrieveProxy(String name) {
        return proxies.get(name);
    }

    public synchronized void removeProxy(String name) {
        proxies.remove(name);
    }
}
