package com.zenravel.core.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

/**
 * The core plug-in's resources: the skins of the app package are the app's own images, and the
 * back end is the one of the "mur" settings entry (url and port).
 */
public class ResourcesManager implements IResourcesResolver {

    private static final String MUR_SETTINGS = "mur";

    private IMobyContext context;

    public void initialize(IMobyContext context) {
        this.context = context;
    }

    @Override
    public Drawable getSkin(Context androidContext, String skinId, int width, int height) {
        // A skin with no resource id above 0 gives a null drawable.
        int resourceId = MediaUtils.getResourceIdBySkin(androidContext, skinId);
        // Uses the context from initialize(), so initialize() must run before any skin is asked
        // for.
        return resourceId > 0 ? MediaUtils.getSkinDrawable(context, resourceId, width, height) : null;
    }

    /**
     * Answers at once, with a DrupalConfigVo (the commerce plug-ins cast it), or onFailed when the
     * settings have no usable "mur" entry.
     */
    @Override
    public void getMurConfig(IMobyContext mobyContext, ResourcesResolverCallback<MurConfigVo> callback) {
        IPluginSettings settings = mobyContext.getSettingsAccessor();
        if (settings == null) {
            callback.onFailed(new SettingsException("No plug-in settings to read " + MUR_SETTINGS + " from"));
            return;
        }
        DrupalConfigVo config;
        try {
            String url = settings.getCustomSettingsString(MUR_SETTINGS, "url");
            Integer port = settings.getCustomSettingsInt(MUR_SETTINGS, "port");
            // An empty or missing url fails the request. A missing port becomes 0, so url "h" with
            // no port gives DrupalConfigVo("h", 0).
            if (url == null || url.isEmpty()) {
                throw new SettingsException("Empty setting " + MUR_SETTINGS + "/url");
            }
            config = new DrupalConfigVo(url, port != null ? port : 0);
        } catch (SettingsException e) {
            callback.onFailed(e);
            return;
        }
        // Called outside the try, so a SettingsException thrown by the callback itself is not
        // routed to onFailed.
        callback.onSuccess(config);
    }
}
