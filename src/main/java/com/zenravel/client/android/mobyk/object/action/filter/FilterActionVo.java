package com.zenravel.client.android.mobyk.object.action.filter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter of a request: {"value1": {"valuePath": ContentPath, "radiusPath": ContentPath}}.
 */
public class FilterActionVo {

    private final FilterValueVo value1;

    public FilterActionVo(JSONObject json) throws JSONException {
        // Null when absent. A value that is present but not an object makes getJSONObject throw.
        value1 = json.has("value1") ? new FilterValueVo(json.getJSONObject("value1")) : null;
    }

    public FilterValueVo getValue1() {
        return value1;
    }
}
