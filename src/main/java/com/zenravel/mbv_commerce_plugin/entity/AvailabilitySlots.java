package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

import java.util.List;

/**
 * The pickup and delivery slots of a store or an order, read with Gson. A store's answer lists
 * the coming days in "slots"; an order's answer for one day gives that day's "states".
 */
public class AvailabilitySlots extends SimpleEntity {

    @SerializedName("shipping_type")
    private AvailabilitySlotsShippingType mShippingType;
    /**
     * Null when the answer has no "states", as Gson leaves absent fields unset.
     */
    @SerializedName("states")
    private States mStates;
    @SerializedName("slots")
    private List<DaySlot> mSlots;

    public AvailabilitySlotsShippingType getShippingType() {
        return mShippingType;
    }

    public States getStates() {
        return mStates;
    }

    /**
     * Null, not empty, when the answer has no "slots" list.
     */
    @SimpleEntity.Alias(alias = "slots", type = SimpleEntity.MethodType.GET)
    public List<DaySlot> getSlots() {
        return mSlots;
    }
}
