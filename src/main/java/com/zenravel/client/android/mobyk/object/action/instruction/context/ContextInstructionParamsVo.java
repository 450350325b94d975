package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.plugin.context.IContextContainer;

/**
 * A context instruction as it runs: its definition, the value to write and the container of the
 * module whose script runs it.
 */
public class ContextInstructionParamsVo {

    private final ContextInstructionVo definition;
    private final IContextContainer scriptContext;
    private Object valueParams;

    /**
     * Values are kept as given, null included; nothing here checks them.
     */
    public ContextInstructionParamsVo(ContextInstructionVo definition, Object valueParams, IContextContainer scriptContext) {
        this.definition = definition;
        this.valueParams = valueParams;
        this.scriptContext = scriptContext;
    }

    public ContextInstructionVo getDefinition() {
        return definition;
    }

    public IContextContainer getScriptContext() {
        return scriptContext;
    }

    public Object getValueParams() {
        return valueParams;
    }

    /**
     * The only mutable field: the value to write can be replaced while the definition and
     * container stay fixed.
     */
    public void setValueParams(Object valueParams) {
        this.valueParams = valueParams;
    }
}
