package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.exception.SettingsException;

/**
 * The plug-ins' settings, by plug-in id and key; a missing setting throws SettingsException.
 */
public interface IPluginSettings {

    String getCustomSettingsString(String pluginId, String key) throws SettingsException;

    /**
     * Boxed results; PluginSettings always returns a value or throws.
     */
    Integer getCustomSettingsInt(String pluginId, String key) throws SettingsException;

    Double getCustomSettingsDouble(String pluginId, String key) throws SettingsException;
}
