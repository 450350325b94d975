/*
 * Parses one condition definition from JSON into the immutable fields that ConditionParser reads.
 */
package com.zenravel.plugin.condition;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"path": ContentPath, "operator": "equals"|"notEquals"|"exists", "value": text}: a test of the
 * value a content path gives.
 */
public class ConditionVo {

    private final ContentPathVo path;
    private final String operator;
    private final String value;

    public ConditionVo(JSONObject json) throws JSONException {
        // A missing or non-object "path" throws JSONException, so no condition is built.
        path = new ContentPathVo(json.getJSONObject("path"));
        operator = json.optString("operator", "equals");
        // An absent value gives null, so a default equality test then holds only when the path
        // gives nothing.
        value = json.optString("value", null);
    }

    public ContentPathVo getPath() {
        return path;
    }

    public String getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }
}
