package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a checkout: the hosted payment page to open and the address it goes back to when
 * the payment ends.
 */
public class CheckoutResponse {

    /**
     * Only Gson fills these; each is null when the answer lacks its key.
     */
    @SerializedName("url")
    private String mUrl;
    @SerializedName("callback_url")
    private String mCallbackUrl;

    public String getUrl() {
        return mUrl;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }
}
