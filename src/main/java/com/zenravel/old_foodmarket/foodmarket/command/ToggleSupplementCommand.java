/*
 * Overrides the write step of the single-variable context instruction: it reads the variable's
 * current collection, toggles the tapped option in a copy, and hands the copy to the parent class
 * as the value to store.
 */
package com.zenravel.old_foodmarket.foodmarket.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.facade.accessor.MapEntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tap on an option of an attribute page: the option (the instruction's value) is added to the
 * options chosen on the page (its collection variable), or taken out when it was there.
 */
public class ToggleSupplementCommand extends PutSingleVariableCommand {

    @Override
    protected void putInContext(IMobyContext context, Object data) {
        ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName());
        IContextContentAccessor accessor = context.getContentAccessor().getContextContentAccessor();
        // The accessor is pointed at the instruction's script context before the read, so the
        // variable is looked up there.
        accessor.setScriptContainer(params.getScriptContext());
        Object current = accessor.getValueInVariable(proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath()));
        Map<String, IEntity> chosen = new LinkedHashMap<>();
        // Any other current value, such as an unset variable on the first tap, starts the choice
        // empty.
        if (current instanceof MapEntitiesContentAccessorFacade) {
            chosen.putAll(((MapEntitiesContentAccessorFacade) current).getAll());
        }
        IEntity option = (IEntity) params.getValueParams();
        // Options are keyed by uid in insertion order: with {a, b} chosen, tapping b leaves {a}
        // and tapping c gives {a, c}.
        if (chosen.remove(option.getUid()) == null) {
            chosen.put(option.getUid(), option);
        }
        params.setValueParams(chosen);
        super.putInContext(context, params);
    }
}
