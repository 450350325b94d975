package com.zenravel.client.android.mobyk.object.path;

/**
 * One path of a content path, such as "/context/ismultistore".
 */
public class SimpleContentPathVo {

    private final String path;

    public SimpleContentPathVo(String path) {
        // Kept as given; nothing here checks its form.
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
