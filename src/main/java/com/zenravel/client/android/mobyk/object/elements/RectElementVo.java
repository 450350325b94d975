package com.zenravel.client.android.mobyk.object.elements;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element of type "RECT": a plain area drawn with its background (a button's shape, an image
 * given by a skin, a place for a map).
 */
public class RectElementVo extends ElementVo {

    /**
     * Reads no keys of its own. Everything it draws comes from the keys ElementVo reads.
     */
    public RectElementVo(JSONObject json) throws JSONException {
        super(json);
    }
}
