/*
 * Answers content-path lookups for one RootControllerActivity by reading the activity's live state
 * on each call. That state covers the variable containers by scope, the header, footer, body and
 * custom-bar modules, and the body's selected row, elements and loaded entities. Only the selected
 * entity, locales, script container and relative element are held here; callers set them and they
 * stay until replaced. Lookups that find no module, body or entities return null rather than
 * throw, so callers must check.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.plugin.context.accessor.ContextContentAccessor;
import com.zenravel.plugin.context.accessor.IApplicationContentAccessor;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IRequestContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * The content of the activity as paths read it: the application's variables, those of the page
 * shown and of its selected cell, the modules on screen, the page's elements and request.
 */
public class RootContentAccessorFacade implements IContentAccessor {

    private final RootControllerActivity activity;
    private IEntity selectedEntity;
    private JSONObject locales;
    private ElementAccessorFacade relativeAccessor;
    /**
     * Given to each context accessor built later; null until setScriptContextContainer is called.
     */
    private IContextContainer scriptContainer;

    public RootContentAccessorFacade(RootControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public IContextContentAccessor getContextContentAccessor() {
        // A new map is built on each call, so the scopes follow the page and cell shown at that
        // moment.
        Map<ScopeTypeEnum, IContextContainer> containers = new EnumMap<>(ScopeTypeEnum.class);
        containers.put(ScopeTypeEnum.APPLICATION, activity.getPluginContext());
        // The module and cell scopes are added only while the activity has those contexts; the
        // application scope is always present.
        if (activity.getBodyContext() != null) {
            containers.put(ScopeTypeEnum.MODULE, activity.getBodyContext());
        }
        if (activity.getActualCellContext() != null) {
            containers.put(ScopeTypeEnum.CELL, activity.getActualCellContext());
        }
        ContextContentAccessor accessor = new ContextContentAccessor(activity, containers);
        // Applied on every call, so a container set after an earlier call still reaches the
        // accessors built afterwards.
        accessor.setScriptContainer(scriptContainer);
        return accessor;
    }

    @Override
    public void setScriptContextContainer(IContextContainer scriptContainer) {
        this.scriptContainer = scriptContainer;
    }

    @Override
    public IApplicationContentAccessor getApplicationContentAccessor() {
        return new IApplicationContentAccessor() {
            @Override
            public Object getUniqueIdentifier() {
                // The identifier is asked of the activity on each call, not kept in this object.
                return ApplicationUtils.getDeviceUuid(activity);
            }
        };
    }

    /**
     * The entity set here, else the one of the page's row the user chose.
     */
    @Override
    public IEntity getSelectedEntity() {
        BodyController body = activity.getBodyModule();
        // An entity set explicitly wins. With none set, the body's selected row is used, and with
        // neither, the result is null.
        if (selectedEntity == null && body != null) {
            return body.getSelectedMobyt();
        }
        return selectedEntity;
    }

    @Override
    public void setSelectedEntity(IEntity entity) {
        this.selectedEntity = entity;
    }

    @Override
    public JSONObject getLocales() {
        return locales;
    }

    @Override
    public void setLocales(JSONObject locales) {
        this.locales = locales;
    }

    private MobyController<?> getModule(String view) {
        // Maps names to modules: "header", "footer", "body", and "custombar" (the body's bar, null
        // without a body). Any other name gives null.
        if ("header".equals(view)) {
            return activity.getHeaderModule();
        } else if ("footer".equals(view)) {
            return activity.getFooterModule();
        } else if ("custombar".equals(view)) {
            return activity.getBodyModule() != null ? activity.getBodyModule().getCustomBar() : null;
        }
        return "body".equals(view) ? activity.getBodyModule() : null;
    }

    @Override
    public ModuleAccessorFacade getModuleAccessor(String view) {
        MobyController<?> module = getModule(view);
        // Null when the name matches no module or the module is absent.
        return module != null ? new ModuleAccessorFacade(module) : null;
    }

    @Override
    public Object getViewParameter(String view, String name) {
        MobyController<?> module = getModule(view);
        return module != null ? module.getInParameter(name) : null;
    }

    @Override
    public Object getElementContent(String elementUid) {
        // Asks the activity for the VALUE content of the body element with that uid.
        return activity.getContentOfBodyElementUid(elementUid, ElementContentTypeEnum.VALUE);
    }

    @Override
    public ElementAccessorFacade getRelativeAccessor() {
        return relativeAccessor;
    }

    @Override
    public IRequestContentAccessor getRequestAccessor() {
        BodyController body = activity.getBodyModule();
        // Null without a body or before the body holds entities; each call wraps the body's
        // current entities anew.
        return body != null && body.getEntities() != null ? new RequestAccessorFacade(body.getEntities()) : null;
    }

    @Override
    public void setRelativeAccessor(ElementAccessorFacade relativeAccessor) {
        this.relativeAccessor = relativeAccessor;
    }
}
