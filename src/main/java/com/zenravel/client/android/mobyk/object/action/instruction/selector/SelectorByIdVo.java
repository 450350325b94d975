/*
 * Reads a uid-based selector from JSON into an immutable value object. Only "path" is required; a
 * missing "values" array or "inverse" flag goes through the opt readers instead of throwing.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * {"path": ContentPath, "values": [uid, ...], "inverse": false}: the elements with these uids,
 * or all the others.
 */
public class SelectorByIdVo implements ISelector {

    private final ContentPathVo pathContainer;
    private final List<String> values;
    private final boolean inverse;

    public SelectorByIdVo(JSONObject json) throws JSONException {
        pathContainer = new ContentPathVo(json.getJSONObject("path"));
        values = ModuleVo.readStrings(json.optJSONArray("values"));
        // optBoolean gives false when "inverse" is absent, so by default the listed uids are
        // picked. True picks every other element.
        inverse = json.optBoolean("inverse");
    }

    @Override
    public ContentPathVo getPathContainer() {
        return pathContainer;
    }

    @Override
    public SelectorTypeEnum getSelectorType() {
        // Always BY_ID, marking this class among the ISelector kinds.
        return SelectorTypeEnum.BY_ID;
    }

    public List<String> getValues() {
        return values;
    }

    public boolean isInverse() {
        return inverse;
    }
}
