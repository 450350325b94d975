package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.MobytListVo;

/**
 * The value of a context variable that holds a list result of entities.
 */
public class EntitiesContentAccessorFacade {

    private final MobytListVo entities;

    public EntitiesContentAccessorFacade(MobytListVo entities) {
        this.entities = entities;
    }

    /**
     * This returns the result passed in, not a copy; changes to it show in the variable.
     */
    public Object getData() {
        return entities;
    }
}
