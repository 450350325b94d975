package com.zenravel.client.android.mobyk.view.module;

/**
 * A cell of a list page, showing one entity.
 */
public interface CellController {
}
