package com.zenravel.client.android.mobyk.object.modules;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page whose elements are laid out freely ("type": "blankpage").
 */
public class BlankPageModuleVo extends BodyModuleVo {

    /**
     * Reads nothing beyond the keys every page has.
     */
    public BlankPageModuleVo(JSONObject json) throws JSONException {
        super(json);
    }
}
