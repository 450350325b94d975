package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractRemoveCouponCommand;

import java.util.Map;

/**
 * Does nothing and never calls the listener, so no success or failure is reported.
 */
public class RemoveCouponCommand extends AbstractRemoveCouponCommand {

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
    }

}
