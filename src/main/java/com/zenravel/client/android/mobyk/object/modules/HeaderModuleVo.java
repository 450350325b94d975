package com.zenravel.client.android.mobyk.object.modules;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bar at the top of the screen, with the page title.
 */
public class HeaderModuleVo extends ModuleVo {

    /**
     * Reads only the keys every module has.
     */
    public HeaderModuleVo(JSONObject json) throws JSONException {
        super(json);
    }
}
