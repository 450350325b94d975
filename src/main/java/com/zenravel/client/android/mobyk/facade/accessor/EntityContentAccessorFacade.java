package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

/**
 * The value of a context variable that holds one entity.
 */
public class EntityContentAccessorFacade {

    private final IEntity entity;

    public EntityContentAccessorFacade(IEntity entity) {
        this.entity = entity;
    }

    /**
     * This returns the entity passed in, typed as Object; callers cast it back.
     */
    public Object getData() {
        return entity;
    }
}
