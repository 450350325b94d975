package com.zenravel.client.android.mobyk.enums;

/**
 * The framework's own commands: loading the entities of a page.
 */
public enum CommandEnum {
    /**
     * Each constant needs a class registered in CommandFactory; otherwise getCommand throws.
     */
    LOAD_MOBYT
}
