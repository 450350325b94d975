package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * A shipping method offered for an order ("pickup", "delivery"), read with Gson; "valid" tells
 * whether the order can use it now.
 */
public class ShippingMethod extends SimpleEntity {

    @SerializedName("shipping_type")
    private String mShippingType;
    @SerializedName("label")
    private String mLabel;
    /**
     * A missing "valid" reads as false, the same as an invalid method.
     */
    @SerializedName("valid")
    private boolean mValid;

    /**
     * The shipping type key is the uid, so two methods of the same type would share one uid.
     */
    @SimpleEntity.Uid
    @SimpleEntity.Alias(alias = "shipping_type", type = SimpleEntity.MethodType.GET)
    public String getShippingType() {
        return mShippingType;
    }

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.GET)
    public String getLabel() {
        return mLabel;
    }

    @SimpleEntity.Alias(alias = "valid", type = SimpleEntity.MethodType.GET)
    public boolean getValid() {
        return mValid;
    }
}
