/*
 * Declares what the shipping-methods instruction reads, an order id, and what it publishes: every
 * method and, as its own result, the first one available.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;

import java.util.ArrayList;

/**
 * The arguments and results of the get shipping methods instruction.
 */
public abstract class AbstractGetShippingMethodsCommand extends SimpleInstruction {

    /**
     * Read under the lowercase key "orderid", the same key AbstractGetOrderCommand uses.
     */
    public String getOrderid() {
        return getStringArgument("orderid");
    }

    protected void setResultShippingMethods(ArrayList<ShippingMethod> value) {
        setResult("shippingMethods", value);
    }

    protected void setResultFirstMethodAvailable(ShippingMethod value) {
        setResult("firstMethodAvailable", value);
    }
}
