package com.zenravel.client.android.mobyk.plugin;

/**
 * Finds the objects the plug-ins register, by plug-in id and key (e.g. "MBVCoreUi", "modulefactory").
 */
public interface IResolverClass {

    /**
     * Returns Object; callers cast it to what the key registers.
     */
    Object getCustomObject(String pluginId, String key);
}
