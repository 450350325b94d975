package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;

/**
 * The texts of an order's status, the "status_labels" of an order: the one shown to the customer
 * in the app and the one the restaurant's order manager shows.
 */
public class StatusLabels {

    /**
     * Only Gson fills these; each label is null when "status_labels" lacks its key.
     */
    @SerializedName("app_resto")
    private String mAppRestoLabel;
    @SerializedName("order_manager")
    private String mOrderManagerLabel;

    public String getAppRestoLabel() {
        return mAppRestoLabel;
    }

    public String getOrderManagerLabel() {
        return mOrderManagerLabel;
    }
}
