package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a filter reads its value, and its radius for a distance filter: content paths, such as
 * "/element/<uid>" for what the user entered in an element.
 */
public class FilterValueVo {

    private final ContentPathVo valuePath;
    private final ContentPathVo radiusPath;

    public FilterValueVo(JSONObject json) throws JSONException {
        // valuePath is required, so getJSONObject throws when it is missing. radiusPath is
        // optional and null when absent.
        valuePath = new ContentPathVo(json.getJSONObject("valuePath"));
        radiusPath = json.has("radiusPath") ? new ContentPathVo(json.getJSONObject("radiusPath")) : null;
    }

    public ContentPathVo getValuePath() {
        return valuePath;
    }

    public ContentPathVo getRadiusPath() {
        return radiusPath;
    }
}
