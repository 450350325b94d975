/*
 * Declares the order id argument and the order detail result of the get order instruction.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.OrderDetail;

/**
 * The arguments and results of the get order instruction.
 */
public abstract class AbstractGetOrderCommand extends SimpleInstruction {

    /**
     * The key is the lowercase "orderid", so callers must pass the id under that exact name.
     */
    public String getOrderid() {
        return getStringArgument("orderid");
    }

    protected void setResultOrder(OrderDetail value) {
        setResult("order", value);
    }
}
