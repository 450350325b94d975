package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.Map;

/**
 * The value of a context variable that holds entities by key.
 */
public class MapEntitiesContentAccessorFacade {

    private final Map<String, IEntity> entities;

    public MapEntitiesContentAccessorFacade(Map<String, IEntity> entities) {
        this.entities = entities;
    }

    /**
     * This returns the map passed in, not a copy; changes through it change the variable's value.
     */
    public Map<String, IEntity> getAll() {
        return entities;
    }
}
