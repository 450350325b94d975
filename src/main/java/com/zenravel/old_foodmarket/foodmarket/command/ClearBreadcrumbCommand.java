package com.zenravel.old_foodmarket.foodmarket.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;

import java.util.Map;

/**
 * Shown again (after a back), an attribute page of the product wizard drops the choice made for
 * its attribute ("breadcrumb") and those made after it.
 */
public class ClearBreadcrumbCommand extends SimpleInstruction {

    @Override
    public void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener) {
        // There is no failure path: once clearBreadcrumb returns, the listener always gets
        // success.
        CommerceCenter.getInstance().clearBreadcrumb(getStringArgument("breadcrumb"));
        listener.receiveSuccess();
    }
}
