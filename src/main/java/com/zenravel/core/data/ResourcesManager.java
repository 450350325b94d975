package com.zenravel.core.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

/**
 * The core plug-in's resources: the skins of the app package are the app's own images.
 */
public class ResourcesManager implements IResourcesResolver {

    private IMobyContext context;

    public void initialize(IMobyContext context) {
        this.context = context;
    }

    @Override
    public Drawable getSkin(Context androidContext, String skinId, int width, int height) {
        int resourceId = MediaUtils.getResourceIdBySkin(androidContext, skinId);
        return resourceId > 0 ? MediaUtils.getSkinDrawable(context, resourceId, width, height) : null;
    }
}
