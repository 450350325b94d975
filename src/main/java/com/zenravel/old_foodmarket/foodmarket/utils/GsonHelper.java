package com.zenravel.old_foodmarket.foodmarket.utils;

import com.google.gson.JsonObject;

/**
 * Helpers for reading Gson trees.
 */
public class GsonHelper {

    /**
     * True when the object holds the field with a value other than JSON null.
     */
    public static boolean isFieldValid(JsonObject object, String field) {
        // has() is checked before get(), since get() of an absent field gives null rather than
        // JsonNull.
        return object != null && object.has(field) && !object.get(field).isJsonNull();
    }
}
