/*
 * Reads a page's own keys after ModuleVo has read the shared ones. An absent bar, empty-state
 * module or pull-to-refresh setting gives null, and absent flags give false.
 */
package com.zenravel.client.android.mobyk.object.modules;

import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page: a module with, optionally, a bar ("subHeader"), an empty-state module ("empty"),
 * "autoSearch" (load its entities when shown), "scrollable" and "pullToRefresh": {"enabled"}.
 */
public class BodyModuleVo extends ModuleVo {

    public SubHeaderModuleVo subHeaderVo;
    public ModuleVo emptyVo;
    private final boolean autoSearch;
    private final boolean scrollable;
    private final PullToRefreshVo pullToRefreshVo;

    public BodyModuleVo(JSONObject json) throws JSONException {
        super(json);
        // Presence is tested with has, so a key that is present but not an object makes
        // getJSONObject throw JSONException.
        subHeaderVo = json.has("subHeader") ? new SubHeaderModuleVo(json.getJSONObject("subHeader")) : null;
        emptyVo = json.has("empty") ? new ModuleVo(json.getJSONObject("empty")) : null;
        // optBoolean gives false when the key is absent, and it also accepts the strings "true"
        // and "false".
        autoSearch = json.optBoolean("autoSearch");
        scrollable = json.optBoolean("scrollable");
        pullToRefreshVo = json.has("pullToRefresh") ? new PullToRefreshVo(json.getJSONObject("pullToRefresh")) : null;
    }

    /**
     * Reflects the public subHeaderVo field, which callers can reassign.
     */
    public boolean hasSubHeader() {
        return subHeaderVo != null;
    }

    public boolean isAutoSearch() {
        return autoSearch;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public PullToRefreshVo getPullToRefreshVo() {
        return pullToRefreshVo;
    }
}
