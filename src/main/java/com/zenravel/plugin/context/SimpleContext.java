/*
 * Stores, reads and removes variable values in a HashMap keyed by each definition's key, and never
 * uses the IMobyContext passed in.
 */
package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the values of one scope in memory, by variable key.
 */
public class SimpleContext implements IManualContainer {

    private final ScopeTypeEnum scope;
    private final Map<String, Object> values = new HashMap<>();

    public SimpleContext(ScopeTypeEnum scope) {
        this.scope = scope;
    }

    @Override
    public Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        return values.get(definition.getKey());
    }

    @Override
    public boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition) {
        // A second put for the same key replaces the value, and a null value is stored as well, so
        // the write always reports success.
        values.put(definition.getKey(), value);
        return true;
    }

    @Override
    public void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        // Removing a key that is not there does nothing, and later reads of it give null.
        values.remove(definition.getKey());
    }
}
