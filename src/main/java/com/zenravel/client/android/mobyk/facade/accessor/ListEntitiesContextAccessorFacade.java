package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.List;

/**
 * The value of a context variable that holds a plain list of entities.
 */
public class ListEntitiesContextAccessorFacade {

    private final List<IEntity> entities;

    public ListEntitiesContextAccessorFacade(List<IEntity> entities) {
        this.entities = entities;
    }

    /**
     * This returns the list passed in, not a copy; changes through it change the variable's value.
     */
    public List<IEntity> getAll() {
        return entities;
    }
}
