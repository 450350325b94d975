package com.zenravel.mbv_commerce_plugin.request;

import com.google.gson.annotations.SerializedName;
import com.zenravel.mbv_commerce_plugin.entity.Order;

import java.util.List;

/**
 * One page of the user's orders. The total counts all the user's orders, not only this page, so
 * the list can ask for the next page.
 */
public class GetOrdersResponse {

    /**
     * Null when the answer has no "orders".
     */
    @SerializedName("orders")
    private List<Order> mOrders;
    /**
     * A missing "total" reads as 0.
     */
    @SerializedName("total")
    private int mTotal;

    public List<Order> getOrders() {
        return mOrders;
    }

    public int getTotal() {
        return mTotal;
    }
}
