package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractApplyCouponCommand;
import com.zenravel.old_foodmarket.foodmarket.command.deprecated.OldApplyCouponCommand;

import java.util.Map;

/**
 * Command whose execute only reads the order id; it never calls the listener, so no success or
 * failure is reported for it.
 */
public class ApplyCouponCommand extends AbstractApplyCouponCommand {

    private final static String TAG = OldApplyCouponCommand.class.getName();
    private final static int GET_APPLY_COUPON_ERROR_CODE = 0x303;
    public ApplyCouponCommand() {
    }
    @Override
    public void execute(IMobyContext context, Map<String, Object> actionContext, SimpleInstruction.SimpleInstructionListener listener) {
        // The returned order id is discarded here.
        getOrderId();
    }

}
