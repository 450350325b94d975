package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Whether a shipping type, the store or the checkout is available on a day, with the time slots
 * when it has some. A missing "available" reads as false.
 */
public class State {

    @SerializedName("available")
    private boolean mAvailable;
    /**
     * Null, not empty, when the state has no "slots". Check it before iterating.
     */
    @SerializedName("slots")
    private List<Slot> mSlots;

    public boolean getAvailable() {
        return mAvailable;
    }

    public List<Slot> getSlots() {
        return mSlots;
    }
}
