/*
 * Receives a command's start, cancellation and finish with its result.
 */
package com.zenravel.plugin.proxy;

public interface CommandListener {

    void commandStarted(Command command);

    void commandWillCanceled(Command command);

    void commandFinished(Command command, Object data);
}
