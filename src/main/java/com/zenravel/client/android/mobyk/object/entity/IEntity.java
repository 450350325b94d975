package com.zenravel.client.android.mobyk.object.entity;

/**
 * An object shown by the modules, known by its uid.
 */
public interface IEntity {

    String getUid();
}
