package com.zenravel.client.android.mobyk.enums;

/**
 * The kinds of element a module draws, by their "type" in the app package.
 */
public enum ElementType {
    /**
     * ComponentFactory casts by type, so a LABEL must be a LabelElementVo. RECT and any unlisted
     * type get a plain rectangle.
     */
    LABEL,
    IMAGE,
    RECT,
    INPUT_FIELD,
    COMBO_BOX,
    FOOTER_TAB,
    CHILD
}
