package com.zenravel.client.android.mobyk.utils;

import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

    /**
     * A Boolean, or the text "true"/"false" (any case) or "1"/"0"; null for anything else.
     */
    public static Boolean castToBooleanValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = castToString(value).trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return Boolean.TRUE;
        }
        return "false".equalsIgnoreCase(text) || "0".equals(text) ? Boolean.FALSE : null;
    }

    /**
     * A list of entities, one entity as a one-item list, a result as its entities, a collection
     * variable's entities in their order; anything else gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<IEntity> convertToEntitiesList(Object value) {
        List<IEntity> entities = new ArrayList<>();
        if (value instanceof IEntitiesResult) {
            entities.addAll(((IEntitiesResult) value).getCurrentEntities());
        } else if (value instanceof IEntity) {
            entities.add((IEntity) value);
        } else if (value instanceof Map) {
            for (Object item : ((Map<?, ?>) value).values()) {
                if (item instanceof IEntity) {
                    entities.add((IEntity) item);
                }
            }
            Collections.sort(entities);
        } else if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                if (item instanceof IEntity) {
                    entities.add((IEntity) item);
                }
            }
        }
        return entities;
    }

    public static String castToString(Object value) {
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
