package com.zenravel.client.android.mobyk.enums;

/**
 * What a custom class alias names: the command of an action, or the adapter of a module.
 */
public enum CustomType {
    /**
     * Only these two kinds exist; an alias of any other kind has no CustomType.
     */
    ACTION,
    MODULE
}
