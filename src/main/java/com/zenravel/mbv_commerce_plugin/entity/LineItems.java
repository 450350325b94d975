package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "line_items" object of a cart or an order: its rows, each read by the OrderItem
 * deserializer, and its footer. Fields carry @Expose like the cart's own, so they are read
 * whether or not the cart's Gson keeps only exposed fields.
 */
public class LineItems {

    /**
     * Null, not an empty list, when the JSON has no "rows".
     */
    @Expose
    @SerializedName("rows")
    private List<OrderItem> mRows;
    /**
     * Null when the JSON has no "footer", so check it before reading the subtotal.
     */
    @Expose
    @SerializedName("footer")
    private FooterLineItems mFooterLineItems;

    public List<OrderItem> getRows() {
        return mRows;
    }

    public FooterLineItems getFooterLineItems() {
        return mFooterLineItems;
    }
}
