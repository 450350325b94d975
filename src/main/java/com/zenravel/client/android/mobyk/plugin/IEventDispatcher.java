package com.zenravel.client.android.mobyk.plugin;

import java.util.HashMap;

/**
 * Sends a named event to every module and plug-in of the activity.
 */
public interface IEventDispatcher {

    /**
     * type names the event; params carry its values to every receiver.
     */
    void dispatch(String type, HashMap<String, Object> params);
}
