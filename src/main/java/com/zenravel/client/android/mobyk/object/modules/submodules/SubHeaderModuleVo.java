/*
 * Reads a page bar: every shared module key through ModuleVo, plus where the bar is drawn.
 */
package com.zenravel.client.android.mobyk.object.modules.submodules;

import com.zenravel.client.android.mobyk.object.modules.ModuleVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's bar, drawn at its "position": "top" or "bottom".
 */
public class SubHeaderModuleVo extends ModuleVo {

    private final String position;

    public SubHeaderModuleVo(JSONObject json) throws JSONException {
        super(json);
        // An absent position gives "top"; any other value is kept exactly as given.
        position = json.optString("position", "top");
    }

    public String getPosition() {
        return position;
    }
}
