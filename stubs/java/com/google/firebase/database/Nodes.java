/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): the tree the
 * stand-in serves. Nodes are stored as Firebase stores them, objects as maps of children and arrays
 * as objects keyed "0", "1", ...; a stored node is never changed, a write copies the maps on its
 * path, so a snapshot can keep the node it was given.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Nodes {

    private Nodes() {
    }

    /**
     * Splits "a/b/c" into its keys; empty segments are ignored.
     */
    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        if (path == null) {
            return keys;
        }
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * The node of a value given to setValue, or read from the data file: null, Boolean, Number,
     * String, Map or List of these.
     */
    static Object fromValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            Map<String, Object> children = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = fromValue(entry.getValue());
                if (child != null) {
                    children.put((String) entry.getKey(), child);
                }
            }
            return children.isEmpty() ? null : Collections.unmodifiableMap(children);
        }
        if (value instanceof List) {
            Map<String, Object> children = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = fromValue(list.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
            return children.isEmpty() ? null : Collections.unmodifiableMap(children);
        }
        return fromLeaf(value);
    }

    private static Object fromLeaf(Object value) {
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Firebase keeps numbers as JSON does: a whole number comes back as a Long.
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new DatabaseException("The database stand-in only stores Boolean, Number, String, Map "
                + "and List values, not " + value.getClass().getName());
    }

    /**
     * The value Firebase gives for a node: a new HashMap for an object, a new ArrayList for an
     * object whose keys are mostly the indexes 0..n, or the leaf itself.
     */
    static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> children = (Map<String, Object>) node;
        long maxIndex = -1;
        boolean allIndexes = true;
        for (String key : children.keySet()) {
            Long index = asIndex(key);
            if (index == null) {
                allIndexes = false;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (allIndexes && children.size() * 2L > maxIndex + 1) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(toValue(children.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    static Object get(Object root, List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * A copy of root with the node at path replaced; parents left empty by a removal disappear.
     */
    static Object set(Object root, List<String> path, int from, Object node) {
        if (from == path.size()) {
            return node;
        }
        Map<String, Object> children = new HashMap<>();
        if (root instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> rootChildren = (Map<String, Object>) root;
            children.putAll(rootChildren);
        }
        String key = path.get(from);
        Object child = set(children.get(key), path, from + 1, node);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    private static Long asIndex(String key) {
        if (key.isEmpty() || key.length() > 10 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        return Long.parseLong(key);
    }
}
