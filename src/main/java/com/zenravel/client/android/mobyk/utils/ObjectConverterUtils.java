package com.zenravel.client.android.mobyk.utils;

/**
 * Converts the values read from the context: numbers may be stored as any Number or as text.
 */
public class ObjectConverterUtils {

    public static Integer castToIntegerValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(castToString(value).trim());
    }

    public static Double castToDoubleValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.valueOf(castToString(value).trim());
    }

    public static String castToString(Object value) {
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
