package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

/**
 * Holds the values of the context variables of one scope.
 */
public interface IContextContainer {

    Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition);

    /**
     * The result tells whether the value was stored.
     */
    boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition);

    void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition);
}
