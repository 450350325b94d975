package com.zenravel.client.android.mobyk.plugin;

/**
 * The plug-ins' settings, by plug-in id and key.
 */
public interface IPluginSettings {

    String getCustomSettingsString(String pluginId, String key);

    Integer getCustomSettingsInt(String pluginId, String key);
}
