package com.zenravel.plugin.context.model;

/**
 * Where a context variable lives: the whole application, the page shown (module) or the selected
 * cell of a list.
 */
public enum ScopeTypeEnum {
    /**
     * The scope a JSON definition gets when it names none.
     */
    APPLICATION,
    MODULE,
    CELL
}
