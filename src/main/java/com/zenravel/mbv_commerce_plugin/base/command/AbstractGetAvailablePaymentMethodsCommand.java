/*
 * Declares the argument and the result of the payment-methods instruction. A subclass reads the
 * order id and publishes the list of methods.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;

import java.util.ArrayList;

/**
 * The arguments and results of the get available payment methods instruction.
 */
public abstract class AbstractGetAvailablePaymentMethodsCommand extends SimpleInstruction {

    public String getOrderId() {
        // Reads the argument named "orderId" in camel case. The order and shipping-methods
        // commands read a lowercase "orderid" instead.
        return getStringArgument("orderId");
    }

    protected void setResultAvailablePaymentMethods(ArrayList<PaymentMethod> value) {
        setResult("availablePaymentMethods", value);
    }
}
