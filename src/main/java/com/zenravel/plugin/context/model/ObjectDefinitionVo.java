/*
 * Parses the type name once, in the constructor, into three final fields: whether it is a
 * collection, the entity key named after a leading "#", and the kind of its elements; a null or
 * unknown name gives OBJECT.
 */
package com.zenravel.plugin.context.model;

/**
 * A variable's type name, parsed: "String", "Number", "Boolean", "Entity<Store>", or
 * "Collection<#key,Entity<Store>>" for entities held by the value of their field "key".
 */
public class ObjectDefinitionVo {

    private static final String COLLECTION = "Collection<";

    private final ObjectTypeEnum type;
    private final boolean multiple;
    private final String entityKey;

    public ObjectDefinitionVo(String typeName) {
        String name = typeName == null ? "" : typeName.trim();
        // Example: "Collection<#key,Entity<Store>>" leaves "#key,Entity<Store>", whose comma at 4
        // gives the key "key" and the name "Entity<Store>", so ENTITY and multiple.
        multiple = name.startsWith(COLLECTION) && name.endsWith(">");
        if (multiple) {
            name = name.substring(COLLECTION.length(), name.length() - 1);
            int comma = name.indexOf(',');
            // Without "#" the key stays null, though the part after the comma still sets the type;
            // "Collection<String>" has no comma and gives STRING.
            entityKey = name.startsWith("#") && comma > 0 ? name.substring(1, comma) : null;
            name = comma > 0 ? name.substring(comma + 1).trim() : name;
        } else {
            entityKey = null;
        }
        // Only the prefix is tested, so "EntityX" is ENTITY too; the other names must match
        // exactly, in the same case.
        if (name.startsWith("Entity")) {
            type = ObjectTypeEnum.ENTITY;
        } else if (name.equals("String")) {
            type = ObjectTypeEnum.STRING;
        } else if (name.equals("Number")) {
            type = ObjectTypeEnum.NUMBER;
        } else if (name.equals("Boolean")) {
            type = ObjectTypeEnum.BOOLEAN;
        } else {
            type = ObjectTypeEnum.OBJECT;
        }
    }

    public ObjectTypeEnum getType() {
        return type;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public String getEntityKey() {
        return entityKey;
    }
}
