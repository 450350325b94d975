package com.zenravel.plugin.context.accessor;

import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

/**
 * Reads and writes context variables in the container of their scope.
 */
public interface IContextContentAccessor {

    Object getValueInVariable(VariableDefinitionVo definition);

    /**
     * False when the value could not be written to the variable.
     */
    boolean putValueInVariable(Object value, VariableDefinitionVo definition);

    void clearValueInVariable(VariableDefinitionVo definition);

    /**
     * A name is looked up as written, with no trimming here.
     */
    VariableDefinitionVo getVariableDefinitionByName(String name);

    /**
     * The container of the module whose script writes: it holds the module-scope variables.
     */
    void setScriptContainer(IContextContainer scriptContainer);
}
