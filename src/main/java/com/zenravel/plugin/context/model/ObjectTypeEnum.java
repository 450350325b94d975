package com.zenravel.plugin.context.model;

/**
 * The kind of value a context variable holds, from its type name ("String", "Number", "Boolean",
 * "Entity<...>"); any other name is an OBJECT.
 */
public enum ObjectTypeEnum {
    STRING,
    NUMBER,
    BOOLEAN,
    /**
     * Any name starting with "Entity", whatever follows it.
     */
    ENTITY,
    OBJECT
}
