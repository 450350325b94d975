package com.zenravel.client.android.mobyk.object.auth;

/**
 * The MUR config of a Drupal Commerce back end: the base URL its REST requests are relative to.
 */
public class DrupalConfigVo extends MurConfigVo {

    public DrupalConfigVo(String url, int port) {
        super(url, port);
    }

    /**
     * "http://host:port/", always ending with "/"; without a port (0 or less) the URL's own.
     */
    public String getBaseUrl() {
        String url = getUrl();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return (getPort() > 0 ? url + ":" + getPort() : url) + "/";
    }
}
