package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * A payment method of an order, read with Gson. The id is sent back as the checkout's
 * payment_type ("ONSITE" is paid at the restaurant); "available" tells whether it can be used.
 */
public class PaymentMethod extends SimpleEntity {

    @SerializedName("id")
    private String mId;
    @SerializedName("label")
    private String mLabel;
    /**
     * A missing "available" reads as false, so the method then counts as unusable.
     */
    @SerializedName("available")
    private boolean mAvailable;

    /**
     * Marked as the entity's uid. This is the same id that is sent back as payment_type.
     */
    @SimpleEntity.Uid
    @SimpleEntity.Alias(alias = "id", type = SimpleEntity.MethodType.GET)
    public String getId() {
        return mId;
    }

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.GET)
    public String getLabel() {
        return mLabel;
    }

    @SimpleEntity.Alias(alias = "available", type = SimpleEntity.MethodType.GET)
    public boolean getAvailable() {
        return mAvailable;
    }
}
