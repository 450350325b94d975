package com.zenravel.plugin.context.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import org.json.JSONObject;

/**
 * What content paths are read against: the context variables, the selected entity and the texts
 * (locales) of the module being drawn.
 */
public interface IContentAccessor {

    IContextContentAccessor getContextContentAccessor();

    IEntity getSelectedEntity();

    void setSelectedEntity(IEntity entity);

    JSONObject getLocales();

    void setLocales(JSONObject locales);
}
