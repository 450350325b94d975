package com.zenravel.client.android.mobyk.view.element;

/**
 * The state an element is drawn in.
 */
public enum ElementStateTypeEnum {
    NORMAL,
    SELECTED
}
