package com.zenravel.plugin.proxy;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * A command that keeps its data and its result; finished() tells the listener once per run, with
 * the result.
 */
public class SimpleCommand implements Command {

    private CommandListener commandListener;
    private Object data;
    private Object result;
    private boolean isFinished = false;

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void execute(IMobyContext context, Object data) {
        // A new run clears the result and the finished flag, so a reused instance can report
        // again.
        this.data = data;
        this.result = null;
        this.isFinished = false;
        if (commandListener != null) {
            commandListener.commandStarted(this);
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Must come before finished(); a result set afterwards is never reported.
     */
    protected void setResult(Object result) {
        this.result = result;
    }

    /**
     * A command run once per instruction answers false, so each run gets a new instance.
     */
    public boolean isSingleInstance() {
        return true;
    }

    @Override
    public void cancel() {
        // Cancel after finished, or finished after cancel, tells the listener nothing.
        if (!isFinished) {
            isFinished = true;
            if (commandListener != null) {
                commandListener.commandWillCanceled(this);
            }
        }
    }

    public void finished() {
        if (!isFinished) {
            isFinished = true;
            if (commandListener != null) {
                commandListener.commandFinished(this, result);
            }
        }
    }
}
