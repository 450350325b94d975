package com.zenravel.client.android.mobyk.object;

/**
 * A media the user picked: its id and where to load it from.
 */
public class MediaDescriptorVo {

    private final String id;
    private final String url;

    /**
     * Both values are kept as given, null included; nothing is checked.
     */
    public MediaDescriptorVo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
