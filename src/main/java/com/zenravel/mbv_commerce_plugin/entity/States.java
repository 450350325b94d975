package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The states of one day: the slots of each shipping type, and whether the store and the checkout
 * are open. Each state is absent when the server does not give it.
 */
public class States {

    /**
     * Each field is null when its key is missing, so check it before calling getAvailable.
     */
    @SerializedName("delivery")
    private State mDelivery;
    @SerializedName("pickup")
    private State mPickup;
    @SerializedName("store")
    private State mStore;
    @SerializedName("checkout")
    private State mCheckout;

    public State getDelivery() {
        return mDelivery;
    }

    public State getPickup() {
        return mPickup;
    }

    public State getStore() {
        return mStore;
    }

    public State getCheckout() {
        return mCheckout;
    }
}
