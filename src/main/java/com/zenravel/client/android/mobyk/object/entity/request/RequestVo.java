/*
 * Parses a page's request JSON once. It builds the required instruction, a connector action from
 * that instruction, and the forms and filters in JSON order, and it keeps the optional context
 * variable. Nothing changes after construction, and the getters hand out the same lists.
 */
package com.zenravel.client.android.mobyk.object.entity.request;

import com.zenravel.client.android.mobyk.object.action.connector.ConnectorActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's data request: {"instruction": {"key", "arguments"}, "forms": [...], "filters": [...],
 * "variableEntity": "/context/<name>"}, the context variable whose change reloads the page.
 */
public class RequestVo {

    private final RequestInstructionVo instruction;
    private final ConnectorActionVo connectorAction;
    private final List<FormActionVo> forms = new ArrayList<>();
    private final List<FilterActionVo> filters = new ArrayList<>();
    private final String variableEntity;

    public RequestVo(JSONObject json) throws JSONException {
        // A missing "instruction" throws JSONException, and the whole request fails to parse.
        instruction = new RequestInstructionVo(json.getJSONObject("instruction"));
        // Built from the instruction already parsed, so it must come after it.
        connectorAction = new ConnectorActionVo(instruction);
        JSONArray formsJson = json.optJSONArray("forms");
        // An absent array leaves the list empty. Each item must be an object, or getJSONObject
        // throws.
        for (int i = 0; formsJson != null && i < formsJson.length(); i++) {
            forms.add(new FormActionVo(formsJson.getJSONObject(i)));
        }
        JSONArray filtersJson = json.optJSONArray("filters");
        for (int i = 0; filtersJson != null && i < filtersJson.length(); i++) {
            filters.add(new FilterActionVo(filtersJson.getJSONObject(i)));
        }
        // null when the request names no context variable.
        variableEntity = json.optString("variableEntity", null);
    }

    public RequestInstructionVo getInstruction() {
        return instruction;
    }

    /**
     * The instruction as the page sees it: its arguments, whose values the page may translate.
     */
    public ConnectorActionVo getConnectorAction() {
        return connectorAction;
    }

    public List<FormActionVo> getForms() {
        return forms;
    }

    public List<FilterActionVo> getFilters() {
        return filters;
    }

    public String getVariableEntity() {
        return variableEntity;
    }
}
