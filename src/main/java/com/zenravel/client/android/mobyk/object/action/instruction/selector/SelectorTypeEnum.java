package com.zenravel.client.android.mobyk.object.action.instruction.selector;

/**
 * How an instruction picks the elements of a module: by their uids, their tags or a condition.
 */
public enum SelectorTypeEnum {
    /**
     * Each value is returned by exactly one selector class.
     */
    BY_ID,
    TAG,
    FILTER
}
