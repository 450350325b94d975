package com.zenravel.client.android.mobyk.services.mobyts;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobytsHelper {

    /**
     * The entities in the order of their keys.
     */
    public static List<IEntity> castToSortedList(Map<String, IEntity> entities) {
        return new ArrayList<>(new TreeMap<>(entities).values());
    }
}
