package com.zenravel.old_foodmarket.foodmarket.model;

import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * The catalogue's and the old cart's entities: the framework's entity, whose fields each model
 * answers by field id.
 */
public abstract class AbstractEntity extends SimpleEntity {
}
