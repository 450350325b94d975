package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "shipping_type" object of a cart or of an availability answer; it holds the shipping type
 * key ("pickup" or "delivery").
 */
public class AvailabilitySlotsShippingType {

    @Expose
    @SerializedName("shipping_type")
    private String mShippingType;

    /**
     * Null when the nested "shipping_type" key is absent or null.
     */
    public String getShippingType() {
        return mShippingType;
    }
}
