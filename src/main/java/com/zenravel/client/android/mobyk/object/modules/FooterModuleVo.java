package com.zenravel.client.android.mobyk.object.modules;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab bar: its tabs are its elements; "headerId" names the header module and "defaultIndex"
 * the tab shown first (tabs count from 1).
 */
public class FooterModuleVo extends ModuleVo {

    private final String headerId;
    private final int defaultIndex;

    public FooterModuleVo(JSONObject json) throws JSONException {
        super(json);
        // Null, not empty text, when absent.
        headerId = json.optString("headerId", null);
        // Absent gives 1, the first tab.
        defaultIndex = json.optInt("defaultIndex", 1);
    }

    public String getHeaderId() {
        return headerId;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }
}
