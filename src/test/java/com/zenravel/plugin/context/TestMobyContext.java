package com.zenravel.plugin.context;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.accessor.ContextContentAccessor;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The app as the context sees it, with the context proxy registered and the shipped definitions
 * loaded.
 */
public class TestMobyContext implements IMobyContext, IContentAccessor {

    public final ContextProxy proxy = new ContextProxy(ContextProxy.class.getName());
    private final SimpleContext applicationContext = new SimpleContext(ScopeTypeEnum.APPLICATION);
    private IEntity selectedEntity;
    private JSONObject locales;

    public TestMobyContext() throws JSONException {
        com.zenravel.plugin.proxy.CustomContextApiFacade.getInstance().registerProxy(proxy);
        proxy.initializeContext(this);
    }

    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override public IContentAccessor getContentAccessor() { return this; }
    @Override public IManualContainer getPluginContext() { return applicationContext; }
    @Override public IContextContentAccessor getContextContentAccessor() {
        return new ContextContentAccessor(this, Map.of(ScopeTypeEnum.APPLICATION, applicationContext));
    }
    @Override public IEntity getSelectedEntity() { return selectedEntity; }
    @Override public void setSelectedEntity(IEntity entity) { selectedEntity = entity; }
    @Override public JSONObject getLocales() { return locales; }
    @Override public void setLocales(JSONObject locales) { this.locales = locales; }
}
