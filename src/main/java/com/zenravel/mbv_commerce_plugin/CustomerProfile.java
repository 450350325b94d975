package com.zenravel.mbv_commerce_plugin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.mbv_commerce_plugin.entity.Profile;

/**
 * The "customer_profile" object of a cart or an order: the delivery profile it is linked to.
 */
public class CustomerProfile {

    /**
     * Filled by Gson from the "profile" key, and null when the object has none.
     */
    @Expose
    @SerializedName("profile")
    private Profile mProfile;

    public Profile getProfile() {
        return mProfile;
    }
}
