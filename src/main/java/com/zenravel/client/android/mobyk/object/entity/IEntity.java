package com.zenravel.client.android.mobyk.object.entity;

/**
 * An object shown by the modules, known by its uid, whose fields are read by their alias.
 */
public interface IEntity {

    String getUid();

    String getStringContentByAlias(String alias);
}
