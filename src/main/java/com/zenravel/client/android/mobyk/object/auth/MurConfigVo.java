package com.zenravel.client.android.mobyk.object.auth;

/**
 * Where the app's back end answers, as the resources resolver gives it: the server's URL and port.
 */
public class MurConfigVo {

    private final String url;
    private final int port;

    public MurConfigVo(String url, int port) {
        this.url = url;
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A port of 0 or less means none, so DrupalConfigVo leaves the URL without one.
     */
    public int getPort() {
        return port;
    }
}
