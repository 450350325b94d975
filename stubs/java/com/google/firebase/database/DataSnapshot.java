/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): the value of a
 * location of the stand-in's tree at the time of an event (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mNode;

    DataSnapshot(String key, Object node) {
        mKey = key;
        mNode = node;
    }

    /**
     * A new copy on each call: Long, Double, Boolean, String, HashMap or ArrayList; null when the
     * location holds nothing.
     */
    public Object getValue() {
        return Nodes.toValue(mNode);
    }

    public String getKey() {
        return mKey;
    }

    /**
     * The children, in no set order; none for a leaf or an empty location.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) mNode).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
