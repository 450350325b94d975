package com.zenravel.mbv_commerce_plugin.base;

/**
 * The error codes the commerce commands answer their listener with; the code is the constant's
 * name.
 */
public enum ErrorCodes {
    CART_ISNIL,
    ORDER_ID_EMPTY,
    PAYMENT_CALLBACKMISSING,
    PAYMENT_RESULTCANCELLED,
    PAYMENT_RESULTREFUSED,
    PHONE_IS_UNVALID,
    PROFILE_IDMISSING,
    SHIPPING_SERVICEDATETIMEMISSING,
    SHIPPING_SERVICEIDMISSING,
    SHIPPING_TIME_EXPIRED,
    SHIPPING_TYPE_EMPTY,
    STORE_ID_EMPTY,
    UNHANDLED_SERVER_ERROR;

    /**
     * Listeners receive the constant's name, so renaming a constant changes the code they get.
     */
    public String getErrorCode() {
        return name();
    }
}
