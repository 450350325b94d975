package com.zenravel.client.android.mobyk.plugin;

/**
 * A plug-in of the app: the activity delegate it adds to the activities, if any.
 */
public abstract class Plugin {

    /**
     * Raw Class type: nothing here restricts which class a plug-in returns.
     */
    public abstract Class getActivityDelegate();
}
