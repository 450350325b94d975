/*
 * A test entity holding two fixed strings, both exposed by alias getters.
 */
package com.zenravel.client.android.mobyk.object.entity;

/**
 * A test entity read through its aliases.
 */
public class Dish extends SimpleEntity {

    private final String nid;
    private final String title;

    public Dish(String nid, String title) {
        this.nid = nid;
        this.title = title;
    }

    @Uid
    @Alias(alias = "nid", type = MethodType.GET)
    public String getNid() {
        return nid;
    }

    @Alias(alias = "title", type = MethodType.GET)
    public String getTitle() {
        return title;
    }
}
