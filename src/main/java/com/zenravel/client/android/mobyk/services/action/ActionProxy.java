/*
 * Turns the package's action objects into calls on the root activity or into commands.
 * executeAction picks a branch by the action's type string. The navigation types call activity
 * methods, "alert" and "instruction" create a class by reflection in runCommand, and "context"
 * writes a value through PutInContextCommand. Commands started in runSimpleCommand are tracked
 * until they finish or are cancelled. activityWillBeDestroyed cancels those still running and
 * drops the activity, and after that every action is logged and ignored. The body callbacks record
 * the current page, whose view context becomes the container for actions started through the
 * public executeAction.
 */
package com.zenravel.client.android.mobyk.services.action;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityListener;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.core.controller.instruction.routing.AlertCommand;
import com.zenravel.core.data.instruction.PutInContextCommand;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.Proxy;
import com.zenravel.plugin.proxy.SimpleCommand;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the actions of the app package (see ActionVo): open a page, go back, switch tab, run a
 * command or an instruction by its class, write a context variable, show an alert. Commands still
 * running stop with the activity.
 */
public class ActionProxy extends Proxy implements IActivityListener {

    private static final String TAG = "ActionProxy";

    /**
     * Not final: activityWillBeDestroyed sets it to null, and executeAction checks for that.
     */
    private RootControllerActivity activity;
    /**
     * The page recorded by the body callbacks; its view context is the default container for
     * actions.
     */
    private BodyController currentBody;
    /**
     * Commands that have started and have not yet finished or been cancelled; each is added in
     * runSimpleCommand and removed by its own listener.
     */
    private final List<SimpleCommand> runningCommands = new ArrayList<>();

    public ActionProxy(RootControllerActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    /**
     * Runs the steps of a script in order.
     */
    public void executeScript(IMobyContext context, List<MacroScriptVo> scripts, Map<String, Object> params, IContextContainer container) {
        // Steps run one after another; a step that is unknown or dropped is only logged, and the
        // loop goes on to the next.
        for (MacroScriptVo script : scripts) {
            executeAction(context, script.getAction(), container);
        }
    }

    /**
     * Runs an action from the page shown.
     */
    public void executeAction(IMobyContext context, ActionVo action) {
        // Until a page has been recorded, the container passed on is null.
        executeAction(context, action, currentBody != null ? currentBody.getViewContext() : null);
    }

    private void executeAction(IMobyContext context, ActionVo action, IContextContainer container) {
        // After the activity is destroyed, actions that arrive late, such as an instruction's
        // onSuccess script, are dropped here instead of calling into the gone activity.
        if (activity == null) {
            Log.w(TAG, "[executeAction] activity gone, " + action.getType() + " dropped");
            return;
        }
        switch (action.getType()) {
            case "loadModule":
                activity.loadModule(action.getModuleId(), action.getAnimation(), action.getPreviousAnimation(),
                        action.isClearHistory(), action.isBackable(), null);
                break;
            case "goToFooterSection":
                // The footer's selected tab is changed first, and then the activity is asked to
                // switch to that same section number.
                activity.getFooterModule().changeSelectedIndex(action.getSection());
                activity.goToFooterSection(action.getSection(), action.getModuleId(), action.getAnimation(),
                        action.getPreviousAnimation(), action.isClearHistory(), action.isBackable());
                break;
            case "changeHistory":
                // "addSection" is read straight from the action's JSON; when absent it gives
                // false.
                activity.changeHistory(action.getSection(), action.isClearHistory(), action.getJson().optBoolean("addSection"));
                break;
            case "back":
                activity.backToOldModule();
                break;
            case "backToHistory":
                // An absent "index" gives 0.
                activity.backToHistory(action.getJson().optInt("index"));
                break;
            case "alert":
                // An alert with no "customClass" falls back to AlertCommand; an instruction has no
                // fallback, so its class name becomes "" and loading it fails in Class.forName.
                runCommand(context, action.getJson().optString("customClass", AlertCommand.class.getName()), action);
                break;
            case "instruction":
                runCommand(context, action.getJson().optString("customClass"), action);
                break;
            case "context":
                runContextInstruction(context, action, container);
                break;
            default:
                Log.e(TAG, "[executeAction] unknown action " + action.getType());
                break;
        }
    }

    /**
     * The class is the custom class alias of custom.json, or a class name. A command gets the
     * action; an instruction gets the values of the action's "arguments"
     * (content paths) and, when it ends, its "onSuccess" or "onFail" script runs.
     */
    private void runCommand(final IMobyContext context, String className, final ActionVo action) {
        Object command;
        // When custom.json maps className to an alias, the mapped class is loaded; otherwise
        // className is taken as a full class name.
        String alias = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, className);
        try {
            // Needs a public constructor with no arguments; a missing class or constructor, or a
            // constructor that throws, is logged and the action stops here with no script run.
            command = Class.forName(alias != null ? alias : className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "[runCommand] no command " + className, e);
            return;
        }
        // An instruction gets its evaluated arguments and reports back through the listener; any
        // other class is run as a SimpleCommand and receives the whole action as its data.
        if (command instanceof SimpleInstruction) {
            ((SimpleInstruction) command).run(context, readArguments(context, action), new SimpleInstruction.SimpleInstructionListener() {
                @Override
                public void receiveSuccess() {
                    runScript(context, action, "onSuccess");
                }

                @Override
                public void receiveFailure(String errorCode, String errorMessage) {
                    // Logs the customClass as written in the action, which is the name before the
                    // alias lookup.
                    Log.w(TAG, "[runCommand] " + action.getJson().optString("customClass") + " failed : " + errorCode + " " + errorMessage);
                    runScript(context, action, "onFail");
                }
            });
        } else {
            runSimpleCommand(context, (SimpleCommand) command, action);
        }
    }

    /**
     * Writes a context variable (see ContextInstructionVo): the value is the action's "value",
     * or what its "valuePath" gives.
     */
    private void runContextInstruction(IMobyContext context, ActionVo action, IContextContainer container) {
        try {
            JSONObject json = action.getJson();
            // "valuePath" wins over "value" when both are given: {"value": 3} writes 3, while a
            // path is resolved through the context's content accessor.
            Object value = json.has("valuePath")
                    ? new PathParser(context.getContentAccessor()).parseContentPath(new ContentPathVo(json.getJSONObject("valuePath")))
                    : json.opt("value");
            runSimpleCommand(context, new PutInContextCommand(), new ContextInstructionParamsVo(
                    new ContextInstructionVo(json), value == JSONObject.NULL ? null : value, container));
        } catch (JSONException e) {
            // A malformed valuePath or context instruction is logged, and nothing is written.
            Log.e(TAG, "[runContextInstruction] " + e.getMessage());
        }
    }

    private void runSimpleCommand(IMobyContext context, final SimpleCommand simpleCommand, Object data) {
        // The command is tracked before execute, so one that finishes synchronously inside execute
        // is still removed by its listener instead of being left in the list.
        runningCommands.add(simpleCommand);
        simpleCommand.setCommandListener(new CommandListener() {
            @Override
            public void commandStarted(Command started) {
            }

            @Override
            public void commandWillCanceled(Command cancelled) {
                runningCommands.remove(simpleCommand);
            }

            @Override
            public void commandFinished(Command finished, Object result) {
                runningCommands.remove(simpleCommand);
            }
        });
        simpleCommand.execute(context, data);
    }

    private Map<String, Object> readArguments(IMobyContext context, ActionVo action) {
        Map<String, Object> params = new HashMap<>();
        JSONObject arguments = action.getJson().optJSONObject("arguments");
        PathParser parser = new PathParser(context.getContentAccessor());
        // With no "arguments" the loop runs over an empty list and the map stays empty.
        for (Iterator<String> names = arguments != null ? arguments.keys() : new ArrayList<String>().iterator(); names.hasNext(); ) {
            String name = names.next();
            try {
                // Each argument must be a content-path object; for example {"a": {"paths":
                // ["/context/x"]}} maps "a" to the resolved value. An argument that is not such an
                // object is logged and left out, and the remaining ones are still read.
                params.put(name, parser.parseContentPath(new ContentPathVo(arguments.getJSONObject(name))));
            } catch (JSONException e) {
                Log.e(TAG, "[readArguments] " + name + " : " + e.getMessage());
            }
        }
        return params;
    }

    private void runScript(IMobyContext context, ActionVo action, String name) {
        try {
            // The chosen script runs with null params and a null container, not with the current
            // page's view context.
            executeScript(context, MacroScriptVo.readScripts(action.getJson().optJSONArray(name)), null, null);
        } catch (JSONException e) {
            Log.e(TAG, "[runScript] " + name + " : " + e.getMessage());
        }
    }

    /**
     * The page about to be shown is where the scripts run from now on.
     */
    public void beforeBodyIsReady(BodyController body) {
        currentBody = body;
    }

    public void bodyIsReady(BodyController body, IEntitiesResult entities) {
        // Set again once the page is ready, so the latest page stays current even if it arrived
        // without beforeBodyIsReady.
        currentBody = body;
    }

    @Override
    public void activityWillBeDestroyed() {
        // Loops over a copy because cancelling can call commandWillCanceled, which removes the
        // command from runningCommands while the loop is still running.
        for (SimpleCommand command : new ArrayList<>(runningCommands)) {
            command.cancel();
        }
        // Clearing the activity makes executeAction ignore every later action.
        activity = null;
        currentBody = null;
    }
}
