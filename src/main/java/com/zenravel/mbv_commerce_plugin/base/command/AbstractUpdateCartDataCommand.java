/*
 * Declares the arguments of the update cart data instruction: an order id, a uid, a time, a
 * comment and a cutlery flag. It publishes no results.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;

/**
 * The arguments and results of the update cart data instruction.
 */
public abstract class AbstractUpdateCartDataCommand extends SimpleInstruction {

    public String getOrderId() {
        return getStringArgument("orderId");
    }

    public String getUid() {
        return getStringArgument("uid");
    }

    public String getDataTime() {
        return getStringArgument("dataTime");
    }

    public String getDataComment() {
        return getStringArgument("dataComment");
    }

    /**
     * A boxed Boolean, so check it for null before unboxing.
     */
    public Boolean getDataCutlery() {
        return getBooleanArgument("dataCutlery");
    }
}
