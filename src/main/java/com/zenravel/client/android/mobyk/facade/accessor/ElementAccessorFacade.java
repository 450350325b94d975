package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

/**
 * The element a condition is tested for; "/self" paths read its content.
 */
public class ElementAccessorFacade {

    private final ElementViewInterface element;

    public ElementAccessorFacade(ElementViewInterface element) {
        this.element = element;
    }

    /**
     * The element is asked on each call; nothing is cached, so later edits are seen.
     */
    public Object getContent() {
        return element.getDefaultContent();
    }
}
