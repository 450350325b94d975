package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * The footer of a cart's or an order's line items, read with Gson. Its subtotal line is shown
 * through the "subtotal" alias, that is as its formatted price.
 */
public class FooterLineItems extends SimpleEntity {

    @Expose
    @SerializedName("subtotal")
    private FooterLine mSubtotal;

    /**
     * Null when the footer has no "subtotal".
     */
    @SimpleEntity.Alias(alias = "subtotal", type = SimpleEntity.MethodType.GET)
    public FooterLine getSubtotal() {
        return mSubtotal;
    }

    /**
     * One footer line, such as the subtotal, and its price.
     */
    public static class FooterLine {

        @Expose
        @SerializedName("price")
        private FooterPrice mPrice;

        public FooterPrice getPrice() {
            return mPrice;
        }

        @Override
        public String toString() {
            // Empty text rather than null when the price or its text is missing, so the alias
            // shows nothing.
            return mPrice == null || mPrice.getFormatted() == null ? "" : mPrice.getFormatted();
        }
    }

    /**
     * A footer amount: whole cents, as the minimum order amount it is compared with, and the text
     * shown ("formatted", or "label" as in the rows).
     */
    public static class FooterPrice {

        /**
         * A missing "amount" reads as 0.
         */
        @Expose
        @SerializedName("amount")
        private int mAmount;
        /**
         * Gson reads "label" when "formatted" is absent. If both are present, the last one in the
         * JSON wins.
         */
        @Expose
        @SerializedName(value = "formatted", alternate = {"label"})
        private String mFormatted;

        public int getAmount() {
            return mAmount;
        }

        public String getFormatted() {
            return mFormatted;
        }
    }
}
