/*
 * Gives each variable's reads, writes and clears to the IValueContext named by its definition, or
 * otherwise to the container that the shared map holds for its scope. getValueContext builds that
 * IValueContext by reflection again on every call. Reads of ENTITY-typed variables are wrapped in
 * accessor facades before they are returned. setScriptContainer swaps the MODULE entry of the same
 * map, so later module-scope calls reach the new container.
 */
package com.zenravel.plugin.context.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.facade.accessor.EntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.ListEntitiesContextAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.MapEntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.context.value.IValueContext;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.List;
import java.util.Map;

/**
 * Routes each variable to the container of its scope, or to its IValueContext when the app
 * computes it. Entity values are read back in their accessor facades.
 */
public class ContextContentAccessor implements IContextContentAccessor {

    private final IMobyContext context;
    /**
     * Kept as passed in, not copied: setScriptContainer puts into this map, so the caller's map
     * sees the MODULE entry change too.
     */
    private final Map<ScopeTypeEnum, IContextContainer> containers;

    public ContextContentAccessor(IMobyContext context, Map<ScopeTypeEnum, IContextContainer> containers) {
        this.context = context;
        this.containers = containers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValueInVariable(VariableDefinitionVo definition) {
        // A new IValueContext instance serves each call, so its instance fields don't carry over
        // from one read or write to the next.
        IValueContext<Object> valueContext = getValueContext(definition);
        Object value;
        if (valueContext != null) {
            value = valueContext.get(context);
        } else {
            IContextContainer container = containers.get(definition.getScope());
            // A scope with no container reads as null rather than failing.
            value = container != null ? container.getValueInVariable(context, definition) : null;
        }
        // Only ENTITY variables are wrapped, and the checks run in this order, so the first type
        // that matches picks the facade; null or any other type is returned as it is.
        if (definition.getDefinition().getType() != ObjectTypeEnum.ENTITY) {
            return value;
        } else if (value instanceof IEntity) {
            return new EntityContentAccessorFacade((IEntity) value);
        } else if (value instanceof MobytListVo) {
            return new EntitiesContentAccessorFacade((MobytListVo) value);
        } else if (value instanceof Map) {
            // The map's keys and values are cast without checking here.
            return new MapEntitiesContentAccessorFacade((Map<String, IEntity>) value);
        } else if (value instanceof List) {
            return new ListEntitiesContextAccessorFacade((List<IEntity>) value);
        }
        return value;
    }

    @Override
    public boolean putValueInVariable(Object value, VariableDefinitionVo definition) {
        IValueContext<Object> valueContext = getValueContext(definition);
        if (valueContext != null) {
            return valueContext.set(context, value);
        }
        IContextContainer container = containers.get(definition.getScope());
        // False when the scope has no container; otherwise the container's own answer.
        return container != null && container.putValueInVariable(context, value, definition);
    }

    @Override
    public void clearValueInVariable(VariableDefinitionVo definition) {
        IValueContext<Object> valueContext = getValueContext(definition);
        if (valueContext != null) {
            valueContext.clear(context);
        } else if (containers.get(definition.getScope()) != null) {
            containers.get(definition.getScope()).clearValueInVariable(context, definition);
        }
    }

    @Override
    public VariableDefinitionVo getVariableDefinitionByName(String name) {
        // Definitions come from the ContextProxy registered under its class name; before it is
        // registered every lookup gives null.
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName());
        return proxy != null ? proxy.getVariableDefinitionByName(name) : null;
    }

    @Override
    public void setScriptContainer(IContextContainer scriptContainer) {
        // A null container leaves the current MODULE entry in place instead of removing it.
        if (scriptContainer != null) {
            containers.put(ScopeTypeEnum.MODULE, scriptContainer);
        }
    }

    @SuppressWarnings("unchecked")
    private IValueContext<Object> getValueContext(VariableDefinitionVo definition) {
        // No valueClass means the variable is kept in its scope's container.
        if (definition.getValueClass() == null) {
            return null;
        }
        try {
            // The class needs a public no-argument constructor; a missing class or constructor, or
            // a constructor that throws, becomes an IllegalStateException naming the key, while a
            // class that isn't an IValueContext throws ClassCastException, which is not wrapped.
            return (IValueContext<Object>) Class.forName(definition.getValueClass()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Value class of " + definition.getKey() + " unusable", e);
        }
    }
}
