package com.zenravel.old_popup.popup.model;

import com.zenravel.old_foodmarket.foodmarket.model.Product;

import java.util.List;

/**
 * A choice to show in a popup: the popup's module, the module of each row, the event the chosen
 * row is published under, and the items to choose from.
 */
public class PopupAction {

    private final String moduleKey;
    private final String cellViewKey;
    private final String eventType;
    /**
     * Kept as given, not copied, so later changes to the list show in the popup.
     */
    private final List<Product> items;

    /**
     * Every value is stored as given; none is checked for null.
     */
    public PopupAction(String moduleKey, String cellViewKey, String eventType, List<Product> items) {
        this.moduleKey = moduleKey;
        this.cellViewKey = cellViewKey;
        this.eventType = eventType;
        this.items = items;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getCellViewKey() {
        return cellViewKey;
    }

    public String getEventType() {
        return eventType;
    }

    public List<Product> getItems() {
        return items;
    }
}
