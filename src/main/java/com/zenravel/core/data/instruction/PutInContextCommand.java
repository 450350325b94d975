/*
 * Runs one context instruction by delegating to a resolved sub-command and turning its outcome
 * into ON_SUCCESS or ON_FAIL events. execute registers the definition's trigger events on the root
 * controller, looks up the target variable by path and fails at once if it is undefined. Otherwise
 * it resolves a sub-command, a configured custom class first, else the "mbvcoredata" resolver
 * entry named after the operation type, and runs it with a listener. Both outcome paths publish an
 * event and end in finished(), which unregisters the same triggers; only success also broadcasts a
 * context-updated notification.
 */
package com.zenravel.core.data.instruction;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.plugin.context.ContextEvent;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class PutInContextCommand extends SimpleCommand {
    private static final String TAG = "PutInContextCommand";
    /**
     * The running sub-command, kept so that cancel() can detach and stop it.
     */
    private SimpleCommand subCommand = null;
    /**
     * Held weakly so this command does not keep the context alive; finished() reads it to
     * unregister triggers, then clears it.
     */
    WeakReference<IMobyContext> contextRef = null;

    public PutInContextCommand() {
    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }

    @Override
    public void execute(final IMobyContext context, Object data) {
        super.execute(context, data);
        contextRef = new WeakReference<>(context);

        final ContextInstructionParamsVo instructionParams = (ContextInstructionParamsVo) data;

        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        // Each trigger name is registered with the definition and its macro scripts for the life
        // of the instruction; finished() unregisters the same names.
        if(instructionParams.getDefinition().getTriggers() != null) {
            for (String triggerName : instructionParams.getDefinition().getTriggers().keySet()) {
                List<MacroScriptVo> macroScripts = instructionParams.getDefinition().getTriggers().get(triggerName);
                ((RootControllerActivity) context.getContext()).registerEvent(triggerName, instructionParams.getDefinition(), macroScripts);
            }
        }
        // An unknown path skips sub-command resolution and goes straight to commandFailed with a
        // null result, which still runs finished().
        VariableDefinitionVo variableDefinition = proxy.getVariableDefinitionByPath(instructionParams.getDefinition().getVariablePath());

        if (variableDefinition != null) {
            // The multiple and single branches resolve and run the sub-command through the same
            // steps.
            if (variableDefinition.getDefinition().isMultiple()) {
                // MULTIPLE DATA
                this.executePutCollectionInContextCommand(context, instructionParams);

            } else {
                // SINGLE DATA
                this.executePutSingleDataInContextCommand(context, instructionParams);
            }
        } else {
            Log.e(TAG, instructionParams.getDefinition().getVariablePath() + " not exist.");
            commandFailed(context, instructionParams, null);
        }
    }

    @Override
    public void cancel() {
        // The listener is cleared before cancel() so a cancellation callback from the sub-command
        // cannot reach commandFailed and publish ON_FAIL.
        if (subCommand != null) {
            subCommand.setCommandListener(null);
            subCommand.cancel();
            subCommand = null;
        }
        super.cancel();
    }

    /**
     * Returns null when no custom class is named, when CustomProperties maps it to null or an
     * empty name, or when reflective creation throws, for example a class that is not a
     * SimpleCommand or has no public no-arg constructor; the caller then falls back to the
     * resolver.
     */
    private static SimpleCommand generateCustomCommand(ContextInstructionVo contextInstruction){
        SimpleCommand subCommand = null;

        // 1 - Get custom Class implementation
        String customClass = null;
        if (contextInstruction.getCustomClass() != null && !contextInstruction.getCustomClass().isEmpty()) {
            customClass = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, contextInstruction.getCustomClass());
        }

        // 2 - Generate command
        // no custom => default command
        if (customClass != null && !customClass.equals("")) {
            try {
                subCommand = (SimpleCommand) Class.forName(customClass).getConstructor().newInstance();

            } catch (Exception e) {
                Log.e(TAG, "[generateCustomCommand] Failed to generate custom Command", e);
            }
        }

        return subCommand;
    }

    private void executePutSingleDataInContextCommand(IMobyContext context, final ContextInstructionParamsVo instructionParams) {

        subCommand = generateCustomCommand(instructionParams.getDefinition());
        if(subCommand == null){
            // Example: an operation type value "context_put" becomes "put" and is looked up as
            // "commands/put"; replace removes every "context_" occurrence, not only a prefix.
            String action = instructionParams.getDefinition().getOperation().getOperationType().getValue().replace("context_", "");

            subCommand = (SimpleCommand) context.getResolverCustomClass().getCustomObject("mbvcoredata", "commands/" + action);
        }

        executeSubCommand(context, instructionParams);
    }

    private void executePutCollectionInContextCommand(IMobyContext context, final ContextInstructionParamsVo instructionParams) {
        subCommand = generateCustomCommand(instructionParams.getDefinition());
        if(subCommand == null){
            String action = instructionParams.getDefinition().getOperation().getOperationType().getValue().replace("context_", "");

            subCommand = (SimpleCommand) context.getResolverCustomClass().getCustomObject("mbvcoredata", "commands/" + action);
        }

        executeSubCommand(context, instructionParams);
    }

    private void executeSubCommand(final IMobyContext context, final ContextInstructionParamsVo instructionParams){

        if (subCommand != null) {
            subCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandStarted(Command command) {
                    // Do nothing in this case
                }

                @Override
                public void commandWillCanceled(Command command) {
                    // A sub-command about to be cancelled counts as a failure, so ON_FAIL is
                    // published and finished() still runs.
                    commandFailed(context, instructionParams, null);
                }

                @Override
                public void commandFinished(Command command, Object data) {
                    // The sub-command is expected to report a Map; commandsucceeded is chosen when
                    // its "error_state" entry matches ContextProxy.STATE_OK, otherwise the whole
                    // response goes to commandFailed so ON_FAIL handlers can read it.
                    Map<String, Object> response = (Map<String, Object>) data;
                    if (response.get("error_state") == ContextProxy.STATE_OK) {
                        commandsucceeded(context, instructionParams, response);
                    } else {
                        commandFailed(context, instructionParams, response);
                    }
                }
            });

            subCommand.execute(context, instructionParams);
        } else {
            // With no sub-command from either route, the instruction fails with a null result.
            commandFailed(context, instructionParams, null);
        }
    }


    /**
     * publish is called before the broadcast is sent, and finished() comes last.
     */
    protected void commandsucceeded(IMobyContext context, ContextInstructionParamsVo instructionParams, Map<String, Object> result) {
        // Publish ON_SUCCESS Event
        ContextEvent event = new ContextEvent(EventTypeEnum.ON_SUCCESS, instructionParams.getDefinition(), result, instructionParams.getScriptContext());
        ((MobyKActivity) context.getContext()).publish(context, event, result);

        // Context Updated Notification
        ContextProxy.sendContextUpdatedNotification(context.getContext(), instructionParams.getDefinition().getVariablePath());

        // End of instruction
        finished();
    }

    /**
     * Sends no context-updated broadcast; result is null when the variable was undefined, no
     * sub-command was found, or it was cancelled.
     */
    protected void commandFailed(IMobyContext context, ContextInstructionParamsVo instructionParams, Map<String, Object> result) {

        // Publish ON_FAIL Event
        ContextEvent event = new ContextEvent(EventTypeEnum.ON_FAIL, instructionParams.getDefinition(), result, instructionParams.getScriptContext());
        ((MobyKActivity) context.getContext()).publish(context, event, result);


        // End of instruction
        finished();
    }

    @Override
    public void finished() {
        // Reads the instruction params back through getData() to unregister exactly the trigger
        // names registered in execute; contextRef is read here before being cleared below.
        ContextInstructionParamsVo instructionParams = (ContextInstructionParamsVo) getData();
        if(instructionParams.getDefinition().getTriggers() != null) {
            for(String triggerName : instructionParams.getDefinition().getTriggers().keySet()){
                ((RootControllerActivity) contextRef.get().getContext()).unRegisterEvent(triggerName, instructionParams.getDefinition());
            }
        }

        contextRef = null;

        super.finished();
    }
}
