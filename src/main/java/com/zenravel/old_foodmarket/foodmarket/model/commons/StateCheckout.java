package com.zenravel.old_foodmarket.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the cart can be ordered now, the "state_checkout" of the cart: the store's status text,
 * its opening time ("HHMM", e.g. "1130") when it is closed, the payment on site and the pick-up
 * times.
 */
public class StateCheckout {

    /**
     * Gson fills these fields from the answer. A missing boolean stays false, so an answer without
     * "can_checkout" reads as not orderable now, and one without "payment_on_site" reads as no
     * payment on site.
     */
    @SerializedName("can_checkout")
    private boolean mCanCheckout;
    @SerializedName("status")
    private String mStatus;
    /**
     * Kept as text in "HHMM" form, e.g. "1130", as the answer gives it.
     */
    @SerializedName("start")
    private String mStart;
    @SerializedName("payment_on_site")
    private boolean mAvailablePaymentOnSite;
    @SerializedName("payment_on_site_label")
    private String mPaymentOnSiteLabel;
    @SerializedName("availabilities")
    private Availability[] mAvailabilities;

    public boolean isCanCheckout() {
        return mCanCheckout;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getStart() {
        return mStart;
    }

    public boolean isAvailablePaymentOnSite() {
        return mAvailablePaymentOnSite;
    }

    public String getPaymentOnSiteLabel() {
        return mPaymentOnSiteLabel;
    }

    /**
     * Returns the array itself, not a copy. It is null when the answer has no "availabilities".
     */
    public Availability[] getAvailabilities() {
        return mAvailabilities;
    }
}
