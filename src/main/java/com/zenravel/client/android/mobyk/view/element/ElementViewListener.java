package com.zenravel.client.android.mobyk.view.element;

/**
 * What an element view may be given to tell of itself (ElementViewInterface.setListener); the
 * app's element views name it only as a type.
 */
public interface ElementViewListener {
}
