package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A context instruction of a script: {"type": "context", "variablePath": "/context/name",
 * "operation": "context_put"|"context_clear", "value": a constant, or "valuePath": ContentPath,
 * "customClass": the alias of a command that does the write itself, and "triggers": the scripts
 * of its events, {"onSuccess": [...], "onFail": [...]}}.
 */
public class ContextInstructionVo implements ISubscriber {

    private final String variablePath;
    private final ContextOperationVo operation;
    private final String customClass;
    private final Map<String, List<MacroScriptVo>> triggers;

    public ContextInstructionVo(JSONObject json) throws JSONException {
        // variablePath is required: getString throws JSONException when it is missing.
        variablePath = json.getString("variablePath");
        // Without "operation" it is a put. An unknown name throws IllegalArgumentException from
        // fromValue, not JSONException.
        operation = new ContextOperationVo(json.optString("operation", ContextOperationVo.OperationType.PUT.getValue()));
        // Gives null, not an empty string, when absent.
        customClass = json.optString("customClass", null);
        // Absent triggers give an empty map, never null.
        triggers = MacroScriptVo.readEvents(json.optJSONObject("triggers"));
    }

    public String getVariablePath() {
        return variablePath;
    }

    public ContextOperationVo getOperation() {
        return operation;
    }

    public String getCustomClass() {
        return customClass;
    }

    public Map<String, List<MacroScriptVo>> getTriggers() {
        return triggers;
    }
}
