package com.zenravel.core.ui.accessory.adapter;

import java.util.Map;

/**
 * The choices of a combo box's list: whether each item (by uid) is picked.
 */
public interface ComboBoxAdapterInterface {

    /**
     * Keyed by item uid; true where that item is picked.
     */
    Map<String, Boolean> getSelectedValues();
}
