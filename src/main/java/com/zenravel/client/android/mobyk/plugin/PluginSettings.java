package com.zenravel.client.android.mobyk.plugin;

import org.json.JSONObject;

/**
 * The plug-ins' settings of the app's asset "settings.json": {"<plug-in id>": {"<key>": value}}.
 */
public class PluginSettings implements IPluginSettings {

    private final JSONObject settings;

    public PluginSettings(JSONObject settings) {
        this.settings = settings;
    }

    @Override
    public String getCustomSettingsString(String pluginId, String key) {
        JSONObject plugin = settings.optJSONObject(pluginId);
        return plugin != null && plugin.has(key) ? plugin.optString(key) : null;
    }

    @Override
    public Integer getCustomSettingsInt(String pluginId, String key) {
        JSONObject plugin = settings.optJSONObject(pluginId);
        return plugin != null && plugin.has(key) ? plugin.optInt(key) : null;
    }
}
