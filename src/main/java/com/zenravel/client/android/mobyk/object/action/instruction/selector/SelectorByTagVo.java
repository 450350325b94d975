/*
 * Reads a tag-based selector from JSON. "path" must be an object or JSONException is thrown;
 * "tags" and "inverse" are optional.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * {"path": ContentPath, "tags": [tag, ...], "inverse": false}: the elements with one of these
 * tags, or all the others.
 */
public class SelectorByTagVo implements ISelector {

    private final ContentPathVo pathContainer;
    private final List<String> tags;
    private final boolean inverse;

    public SelectorByTagVo(JSONObject json) throws JSONException {
        pathContainer = new ContentPathVo(json.getJSONObject("path"));
        tags = ModuleVo.readStrings(json.optJSONArray("tags"));
        // An absent "inverse" gives false, so elements carrying any listed tag are picked. True
        // picks the elements carrying none of them.
        inverse = json.optBoolean("inverse");
    }

    @Override
    public ContentPathVo getPathContainer() {
        return pathContainer;
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        // Always TAG, the constant that identifies this class among the ISelector kinds.
        return SelectorTypeEnum.TAG;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isInverse() {
        return inverse;
    }
}
