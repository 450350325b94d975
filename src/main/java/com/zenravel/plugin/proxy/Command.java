package com.zenravel.plugin.proxy;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * A job run on the app's behalf, which tells its listener when it starts, ends or is cancelled.
 */
public interface Command {

    void execute(IMobyContext context, Object data);

    /**
     * SimpleCommand tells its listener commandWillCanceled here, and only if not yet finished.
     */
    void cancel();
}
