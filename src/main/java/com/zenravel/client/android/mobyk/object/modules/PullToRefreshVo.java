package com.zenravel.client.android.mobyk.object.modules;

import org.json.JSONObject;

/**
 * Whether a page reloads its entities when pulled down: {"enabled": true}.
 */
public class PullToRefreshVo {

    private final boolean enabled;

    public PullToRefreshVo(JSONObject json) {
        // False when "enabled" is absent, so an empty object leaves refresh off.
        enabled = json.optBoolean("enabled");
    }

    public boolean isEnabled() {
        return enabled;
    }
}
