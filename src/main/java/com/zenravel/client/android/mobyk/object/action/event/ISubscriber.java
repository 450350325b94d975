package com.zenravel.client.android.mobyk.object.action.event;

/**
 * Something that waits for a named event, with the scripts to run when it comes.
 */
public interface ISubscriber {
}
