package com.zenravel.client.android.mobyk.enums;

/**
 * Where a content path reads from, by its first segment: "/context/..." a context variable,
 * "/entity/..." a field of the selected entity, "/locales/..." a text of the module.
 */
public enum ContentSource {
    CONTEXT("context"),
    ENTITY("entity"),
    LOCALES("locales");

    private final String segment;

    ContentSource(String segment) {
        this.segment = segment;
    }

    public String getSegment() {
        return segment;
    }
}
