/*
 * Reads a filter-based selector from JSON. Both "path" and "condition" are required: getJSONObject
 * throws JSONException when either is missing or is not an object.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.condition.ConditionVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"path": ContentPath, "condition": Condition}: the elements for which the condition holds.
 */
public class SelectorByFilterVo implements ISelector {

    private final ContentPathVo pathContainer;
    private final ConditionVo condition;

    public SelectorByFilterVo(JSONObject json) throws JSONException {
        pathContainer = new ContentPathVo(json.getJSONObject("path"));
        condition = new ConditionVo(json.getJSONObject("condition"));
    }

    @Override
    public ContentPathVo getPathContainer() {
        return pathContainer;
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        // Always FILTER, matching this class, so the type can be checked before casting to reach
        // getCondition.
        return SelectorTypeEnum.FILTER;
    }

    public ConditionVo getCondition() {
        return condition;
    }
}
