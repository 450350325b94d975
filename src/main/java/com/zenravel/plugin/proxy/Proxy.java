package com.zenravel.plugin.proxy;

/**
 * A service that the framework's parts find by name in CustomContextApiFacade.
 */
public abstract class Proxy {

    private final String name;

    protected Proxy(String name) {
        // The key in CustomContextApiFacade; proxies with equal names replace each other.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
