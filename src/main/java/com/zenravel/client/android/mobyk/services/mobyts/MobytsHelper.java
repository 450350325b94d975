package com.zenravel.client.android.mobyk.services.mobyts;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobytsHelper {

    /**
     * The entities in the order of their keys.
     */
    public static List<IEntity> castToSortedList(Map<String, IEntity> entities) {
        // Keys sort in natural String order, which is case-sensitive, so "B" comes before "a".
        return new ArrayList<>(new TreeMap<>(entities).values());
    }

    /**
     * The entities of the map sorted by title, case ignored; entities without a title come last.
     */
    public static <T extends IEntity> List<T> sortByTitle(Map<?, T> entities) {
        List<T> sorted = new ArrayList<>(entities.values());
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T first, T second) {
                // Boolean.compare(false, true) is negative, so titled entities sort before
                // untitled ones. Two untitled entities compare equal, and the stable sort keeps
                // their map order.
                return first.getTitle() == null || second.getTitle() == null
                        ? Boolean.compare(first.getTitle() == null, second.getTitle() == null)
                        : first.getTitle().compareToIgnoreCase(second.getTitle());
            }
        });
        return sorted;
    }
}
