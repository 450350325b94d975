/*
 * Reads the checkout instruction's order, uid and payment method, and hands back the order id as
 * its orderId result.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;

/**
 * The arguments and results of the checkout instruction.
 */
public abstract class AbstractCheckoutCommand extends AbstractCommerceCommand {

    public String getOrderId() {
        return getStringArgument("orderId");
    }

    public String getUid() {
        return getStringArgument("uid");
    }

    /**
     * The cast throws ClassCastException when the paymentType argument holds anything but a
     * PaymentMethod.
     */
    public PaymentMethod getPaymentType() {
        return (PaymentMethod) getArgument("paymentType");
    }

    protected void setResultOrderId(String value) {
        setResult("orderId", value);
    }
}
