package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The driver who delivers an order, read with Gson from the order's "delivery_driver". The
 * order shows it through its "delivery_driver" alias, that is through toString.
 */
public class DeliveryDriver {

    @SerializedName("name")
    private String mName;
    @SerializedName("phone")
    private String mPhone;

    /**
     * The name, followed by the phone number when there is one.
     */
    @Override
    public String toString() {
        String name = mName == null ? "" : mName;
        // An empty phone counts as a missing one, so no trailing " - " is shown.
        if (mPhone == null || mPhone.isEmpty()) {
            return name;
        }
        // With no name the phone stands alone, not after a leading " - ".
        return name.isEmpty() ? mPhone : name + " - " + mPhone;
    }
}
