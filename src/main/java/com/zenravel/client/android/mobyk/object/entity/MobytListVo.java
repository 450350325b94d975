package com.zenravel.client.android.mobyk.object.entity;

import java.util.List;

/**
 * A result of entities of one type, all held at once.
 */
public class MobytListVo<T extends IEntity> extends EntitiesListVo {

    /**
     * The list is kept as given, as in EntitiesListVo.
     */
    public MobytListVo(List<T> mobyts) {
        super(mobyts);
    }
}
