/*
 * Wraps one list as a complete IEntitiesResult: every count is the list's size, and pagination
 * always reports that it has ended. Later pages and added entities are appended to that same list,
 * which is kept, not copied, so the caller's list grows with it.
 */
package com.zenravel.client.android.mobyk.object.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that holds all its entities at once, so it has no further page. Its members are not
 * generic, so that they keep their types on a raw MobytListVo.
 */
public class EntitiesListVo implements IEntitiesResult {

    private final List<IEntity> mobyts;

    @SuppressWarnings("unchecked")
    public EntitiesListVo(List<? extends IEntity> mobyts) {
        // A null list becomes a new empty list, so the other methods never meet null.
        this.mobyts = mobyts != null ? (List<IEntity>) mobyts : new ArrayList<>();
    }

    @Override
    public void pushNextPage(IEntitiesResult nextPage) {
        // A next page is merged exactly like added entities, at the end of the list.
        addEntities(nextPage);
    }

    @Override
    public void addEntities(IEntitiesResult entities) {
        if (entities != null) {
            // A null argument is ignored, and duplicate uids are not removed.
            mobyts.addAll(entities.getCurrentEntities());
        }
    }

    @Override
    public String getEntityType() {
        // Gives the runtime class name of the first entity, or null when the list is empty.
        return mobyts.isEmpty() ? null : mobyts.get(0).getClass().getName();
    }

    @Override
    public IEntity getMobytByUid(String uid) {
        return getEntityByUid(uid);
    }

    @Override
    public IEntity getEntityByUid(String uid) {
        for (IEntity entity : mobyts) {
            // An entity with a null uid never matches, and neither does a null uid argument. The
            // search is linear, and the first match wins.
            if (entity.getUid() != null && entity.getUid().equals(uid)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public boolean isPaginationEnd() {
        return true;
    }

    @Override
    public boolean allMobytLoad() {
        return true;
    }

    @Override
    public int getCurrentSize() {
        return mobyts.size();
    }

    @Override
    public int size() {
        return mobyts.size();
    }

    @Override
    public int getCountTotal() {
        return mobyts.size();
    }

    @Override
    public List<IEntity> getCurrentEntities() {
        return mobyts;
    }

    @Override
    public List<IEntity> getMobytList() {
        return mobyts;
    }

    @Override
    public Object getParams(String key) {
        // Keeps no request parameters, so every key gives null.
        return null;
    }
}
