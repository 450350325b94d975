package com.zenravel.client.android.mobyk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives the app's resources that the app package names: skins (images) by id.
 */
public interface IResourcesResolver {

    Drawable getSkin(Context context, String skinId, int width, int height);
}
