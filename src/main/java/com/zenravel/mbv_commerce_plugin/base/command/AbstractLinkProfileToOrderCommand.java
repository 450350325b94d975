package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;

/**
 * The arguments and results of the link profile to order instruction.
 */
public abstract class AbstractLinkProfileToOrderCommand extends SimpleInstruction {

    /**
     * This instruction reads two ids and sets no result of its own.
     */
    public String getOrderId() {
        return getStringArgument("orderId");
    }

    public String getProfileId() {
        return getStringArgument("profileId");
    }
}
