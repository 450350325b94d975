package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;

import java.util.Map;

/**
 * The end of a context instruction (ON_SUCCESS or ON_FAIL), for the scripts of that instruction
 * only, with the answer of the command that wrote the variable.
 */
public class ContextEvent extends Event {

    private final ContextInstructionVo definition;
    private final Map<String, Object> result;
    private final IContextContainer scriptContext;

    public ContextEvent(EventTypeEnum type, ContextInstructionVo definition, Map<String, Object> result, IContextContainer scriptContext) {
        super(type);
        this.definition = definition;
        this.result = result;
        this.scriptContext = scriptContext;
    }

    @Override
    public boolean isFor(ISubscriber subscriber) {
        // Compared by identity: only the very instruction object that ran gets the event, not an
        // equal one.
        return subscriber == definition;
    }
}
