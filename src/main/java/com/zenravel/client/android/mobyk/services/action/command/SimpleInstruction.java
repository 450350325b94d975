package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

import java.util.Map;

/**
 * An instruction of a script, run with its arguments; it tells its listener once whether it
 * succeeded.
 */
public abstract class SimpleInstruction {

    public interface SimpleInstructionListener {
        void receiveSuccess();

        void receiveFailure(String errorCode, String errorMessage);
    }

    public abstract void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener);
}
