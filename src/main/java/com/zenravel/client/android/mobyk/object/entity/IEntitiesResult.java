package com.zenravel.client.android.mobyk.object.entity;

import java.util.List;

/**
 * A page of entities loaded by a request, with the request's parameters and the total count that
 * pagination runs up to.
 */
public interface IEntitiesResult {

    /**
     * Both add another result's entities to this one. pushNextPage takes the page that follows.
     */
    void pushNextPage(IEntitiesResult nextPage);
    void addEntities(IEntitiesResult entities);

    String getEntityType();
    IEntity getMobytByUid(String uid);
    IEntity getEntityByUid(String uid);

    boolean isPaginationEnd();
    boolean allMobytLoad();
    int getCurrentSize();
    int size();
    int getCountTotal();

    List<IEntity> getCurrentEntities();
    List<IEntity> getMobytList();

    Object getParams(String key);
}
