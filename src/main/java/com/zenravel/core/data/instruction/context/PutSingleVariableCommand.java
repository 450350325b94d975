/*
 * Writes or clears one context variable for a context instruction: it finds the variable's
 * definition through ContextProxy, points the content accessor at the instruction's script
 * context, and then either clears the variable or puts the value. Each path through putInContext
 * ends in commandsucceeded or commandFailed, which set the result map and call finished().
 */
package com.zenravel.core.data.instruction.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * The sub-command of a context instruction that writes its variable (the core plug-in's
 * "commands/put"); it finishes with a map whose "error_state" is ContextProxy.STATE_OK on success.
 * Apps' commands extend it and override putInContext to compute what they write.
 */
public class PutSingleVariableCommand extends SimpleCommand {

    /**
     * Sent as "error_code" when the accessor refuses the value.
     */
    public static final int ERROR_WRITE = 1;

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);
        // Subclasses replacing putInContext must still end with commandsucceeded or commandFailed,
        // or the command never finishes.
        putInContext(context, data);
    }

    /**
     * Writes the instruction's value in its variable; a null value clears it.
     */
    protected void putInContext(IMobyContext context, Object data) {
        ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
        // The proxy is looked up by ContextProxy's class name.
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName());
        VariableDefinitionVo definition = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
        IContextContentAccessor accessor = context.getContentAccessor().getContextContentAccessor();
        // The script container is set first so the write and clear below use the instruction's
        // script context.
        accessor.setScriptContainer(params.getScriptContext());
        if (params.getValueParams() == null) {
            // A null value always clears the variable and counts as success.
            accessor.clearValueInVariable(definition);
        } else if (!accessor.putValueInVariable(params.getValueParams(), definition)) {
            // Example: if the accessor refuses value 5 for a variable path, the result holds
            // STATE_ERROR, code 1 and a message of that path, " refused " and 5.
            commandFailed(context, ERROR_WRITE, params.getDefinition().getVariablePath() + " refused " + params.getValueParams());
            return;
        }
        commandsucceeded(context, data);
    }

    protected void commandsucceeded(IMobyContext context, Object data) {
        Map<String, Object> result = new HashMap<>();
        // A success result holds only "error_state".
        result.put("error_state", ContextProxy.STATE_OK);
        setResult(result);
        finished();
    }

    protected void commandFailed(IMobyContext context, int code, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("error_state", ContextProxy.STATE_ERROR);
        result.put("error_code", code);
        result.put("error_message", message);
        setResult(result);
        finished();
    }
}
