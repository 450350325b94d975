/*
 * Clears a context variable by setting the instruction's value to null and then letting the put
 * command take its clear branch, which always succeeds.
 */
package com.zenravel.core.data.instruction.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;

/**
 * The core plug-in's "commands/clear": empties the instruction's variable.
 */
public class ClearVariableCommand extends PutSingleVariableCommand {

    @Override
    protected void putInContext(IMobyContext context, Object data) {
        ((ContextInstructionParamsVo) data).setValueParams(null);
        // Because the value is now null, the parent clears the variable instead of writing to it.
        super.putInContext(context, data);
    }
}
