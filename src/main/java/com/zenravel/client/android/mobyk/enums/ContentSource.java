package com.zenravel.client.android.mobyk.enums;

/**
 * Where a content path reads from, by its first segment: "/context/name" a context variable,
 * "/entity/field" a field of the selected entity, "/locales/key" a text of the module,
 * "/view[@body]/$params/name" a parameter of a module on screen, "/element/uid" the content of
 * an element of the page, "/self" the content of the element a condition is tested for,
 * "/request/result/name" a named result of the page's request ("/request/result" its entities).
 */
public enum ContentSource {
    /**
     * Paths start with the segment text, not the constant's name. Changing a segment changes which
     * paths reach that source.
     */
    CONTEXT("context"),
    ENTITY("entity"),
    LOCALES("locales"),
    VIEW("view"),
    ELEMENT("element"),
    SELF("self"),
    REQUEST("request");

    private final String segment;

    ContentSource(String segment) {
        this.segment = segment;
    }

    public String getSegment() {
        return segment;
    }
}
