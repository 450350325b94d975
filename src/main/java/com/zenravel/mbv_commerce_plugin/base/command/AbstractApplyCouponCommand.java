package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;

/**
 * The arguments and results of the apply coupon instruction.
 */
public abstract class AbstractApplyCouponCommand extends SimpleInstruction {

    /**
     * The key "orderId" must match the name the instruction's argument is sent under.
     */
    public String getOrderId() {
        return getStringArgument("orderId");
    }
}
