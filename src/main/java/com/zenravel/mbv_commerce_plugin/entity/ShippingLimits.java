package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The limits of the cart's shipping service ("shipping_service.limits"): the minimum order
 * amount, in cents, compared with the cart subtotal. A missing minimum reads as 0 (no minimum).
 */
public class ShippingLimits {

    /**
     * Whole cents, like FooterPrice.getAmount, so the two compare without conversion.
     */
    @Expose
    @SerializedName("min_amount")
    private int mMinamount;

    public int getMinamount() {
        return mMinamount;
    }
}
