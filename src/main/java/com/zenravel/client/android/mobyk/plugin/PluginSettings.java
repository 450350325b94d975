/*
 * Answers plug-in setting lookups from the JSON object it is given, which holds one nested object
 * per plug-in id. Each getter first calls getPluginSettings, which throws SettingsException when
 * the plug-in or the key is missing. The value is then converted with org.json's opt methods.
 */
package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.exception.SettingsException;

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
    public String getCustomSettingsString(String pluginId, String key) throws SettingsException {
        return getPluginSettings(pluginId, key).optString(key);
    }

    @Override
    public Integer getCustomSettingsInt(String pluginId, String key) throws SettingsException {
        // optInt converts numbers and numeric strings; a value that is present but can't be
        // converted gives 0 instead of an exception.
        return getPluginSettings(pluginId, key).optInt(key);
    }

    @Override
    public Double getCustomSettingsDouble(String pluginId, String key) throws SettingsException {
        // A value that is present but can't be converted gives NaN.
        return getPluginSettings(pluginId, key).optDouble(key);
    }

    private JSONObject getPluginSettings(String pluginId, String key) throws SettingsException {
        JSONObject plugin = settings.optJSONObject(pluginId);
        // Only the key's presence is checked, not its type: with {"p": {"k": "x"}} this check
        // passes and getCustomSettingsInt("p", "k") returns 0.
        if (plugin == null || !plugin.has(key)) {
            throw new SettingsException("Missing setting " + pluginId + "/" + key);
        }
        return plugin;
    }
}
