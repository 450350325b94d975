package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A discount applied to an order line, read with Gson from the line's "price.discount". The
 * line shows it through its "discount" alias, that is through toString.
 */
public class Discount {

    /**
     * Shown instead of the amount whenever it is not empty.
     */
    @SerializedName("label")
    private String mLabel;
    /** In cents, negative since it lowers the line's price. */
    @SerializedName("amount")
    private int mAmount;

    /**
     * The server's label when it gives one, else the amount in euros, e.g. "-2,00 €".
     */
    @Override
    public String toString() {
        if (mLabel != null && !mLabel.isEmpty()) {
            return mLabel;
        }
        // Dividing as a double keeps the cents: -250 gives -2.5, where integer division would give
        // -2.
        return NumberFormat.getCurrencyInstance(Locale.FRANCE).format(mAmount / 100D);
    }
}
