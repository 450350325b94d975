package com.zenravel.plugin.context.accessor;

import com.zenravel.client.android.mobyk.facade.accessor.ElementAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.ModuleAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.IContextContainer;

import org.json.JSONObject;

/**
 * What content paths are read against: the context variables, the selected entity, the texts
 * (locales) of the module being drawn, the modules on screen with their parameters and elements,
 * the element a condition is tested for and the result of the page's request.
 */
public interface IContentAccessor {

    IContextContentAccessor getContextContentAccessor();

    IApplicationContentAccessor getApplicationContentAccessor();

    /**
     * The variables of the running script's module are read from and written to this container.
     */
    void setScriptContextContainer(IContextContainer scriptContainer);

    /**
     * What "/entity" paths read; null makes them give null.
     */
    IEntity getSelectedEntity();

    void setSelectedEntity(IEntity entity);

    /**
     * May be null; a locales path then gives null instead of failing.
     */
    JSONObject getLocales();

    void setLocales(JSONObject locales);

    /**
     * The module "body", "header" or "custombar", or null when there is none.
     */
    ModuleAccessorFacade getModuleAccessor(String view);

    /**
     * The view is the name inside "[@...]", as PathHelper.getViewName gives it.
     */
    Object getViewParameter(String view, String name);

    Object getElementContent(String elementUid);

    /**
     * Null makes the SELF paths of PathParser give null.
     */
    ElementAccessorFacade getRelativeAccessor();

    /**
     * The request of the page shown, once its result has come, or null.
     */
    IRequestContentAccessor getRequestAccessor();

    void setRelativeAccessor(ElementAccessorFacade relativeAccessor);
}
