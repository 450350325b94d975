package com.zenravel.client.android.mobyk.activity;

/**
 * Told when the activity goes away, so that work it started stops.
 */
public interface IActivityListener {

    /**
     * Called at the start of MobyKActivity.onDestroy, before the delegates' onDestroy.
     */
    void activityWillBeDestroyed();
}
