package com.zenravel.client.android.mobyk.view.element;

/**
 * Which content of an element is meant: its value.
 */
public enum ElementContentTypeEnum {
    VALUE
}
