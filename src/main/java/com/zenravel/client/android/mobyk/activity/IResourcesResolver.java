package com.zenravel.client.android.mobyk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;

/**
 * Gives the app's resources that the app package names: skins (images) by id, and the config of
 * the back end the plug-ins call.
 */
public interface IResourcesResolver {

    /**
     * The answer of a resource that may take time to resolve: exactly one method is called.
     */
    interface ResourcesResolverCallback<T> {

        void onSuccess(T result);

        void onFailed(Throwable throwable);
    }

    Drawable getSkin(Context context, String skinId, int width, int height);

    /**
     * The config comes through the callback, possibly later, not on return.
     */
    void getMurConfig(IMobyContext context, ResourcesResolverCallback<MurConfigVo> callback);
}
