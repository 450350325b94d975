/*
 * Extends the order model with its lines, balance and customer details, and exposes them by field
 * id. Lines are read by the custom item adapter and turned into cart view models on demand. The
 * creation date and the full name are derived from raw fields when asked.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.old_foodmarket.foodmarket.model.adapter.ApiCartItemJsonAdapter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.CartItemViewModel;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.utils.DateTools;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

/**
 * One order with its lines and its customer, as the order detail and the coupon calls answer it:
 * the fields of an order plus "items" (the cart's line format), "balance" (the amount still to
 * pay), "mail", "first_name", "last_name" and "phone".
 */
public class OldOrderDetail extends OldOrder {

    private static final String TAG = OldOrderDetail.class.getName();

    /**
     * The adapter parses each entry of "items" into the cart's line type, so order lines share the
     * cart's view models.
     */
    @SerializedName("items")
    @JsonAdapter(ApiCartItemJsonAdapter.class)
    private ApiCartItem[] mItems;

    @SerializedName("balance") private Price    mBalance;
    @SerializedName("mail") private String      mMail;
    @SerializedName("first_name") private String mFirstName;
    @SerializedName("last_name") private String mLastName;
    @SerializedName("phone") private String     mPhone;

    /**
     * The lines' view models keyed by line id, as for the cart; an order without lines gives an
     * empty map.
     */
    public HashMap<String, IEntity> generateViewModels(Context context) {
        if (mItems == null) {
            return new HashMap<>();
        }
        // Delegates to the same builder the cart uses, so a line shows the same way in both
        // places.
        return CartItemViewModel.generateViewModels(context, mItems);
    }

    @Override
    public Object getContentByFieldId(int id) {
        // Order fields are checked first; ids not listed here go to the parent order's lookup.
        if (ParserHelper.getFieldForSettings("order_id") == id) {
            return getUid();
        } else if (ParserHelper.getFieldForSettings("order_date") == id) {
            return getCreatedText();
        } else if (ParserHelper.getFieldForSettings("order_pickup") == id) {
            return getPickupTime();
        } else if (ParserHelper.getFieldForSettings("order_price") == id) {
            // Prices answer an empty text rather than null when missing, unlike the name and
            // contact fields, which may be null.
            return getTotal() != null ? getTotal().getFormatted() : "";
        } else if (ParserHelper.getFieldForSettings("order_balance") == id) {
            return mBalance != null ? mBalance.getFormatted() : "";
        } else if (ParserHelper.getFieldForSettings("order_status") == id) {
            // The status field is answered by the order's title.
            return getTitle();
        } else if (ParserHelper.getFieldForSettings("order_mail") == id) {
            return mMail;
        } else if (ParserHelper.getFieldForSettings("order_firstname") == id) {
            return mFirstName;
        } else if (ParserHelper.getFieldForSettings("order_lastname") == id) {
            return mLastName;
        } else if (ParserHelper.getFieldForSettings("order_fullname") == id) {
            return getFullName();
        } else if (ParserHelper.getFieldForSettings("order_phone") == id) {
            return mPhone;
        }
        return super.getContentByFieldId(id);
    }

    /**
     * The creation date and time, e.g. "01/03/2016 12:30"; "" when it is missing or unreadable.
     */
    private String getCreatedText() {
        try {
            // The stored text must match the pattern, including its zone offset; a null from the
            // parser also gives an empty text.
            Date created = DateTools.getInstance().getDate(getCreated(), "yyyy-MM-dd'T'HH:mm:ssZ");
            return created != null ? DateTools.getInstance().getString(created, "dd/MM/yyyy HH:mm") : "";
        } catch (ParseException e) {
            // A parse failure is logged with the raw text and does not propagate.
            Log.e(TAG, "Unreadable order date " + getCreated(), e);
            return "";
        }
    }

    private String getFullName() {
        StringBuilder name = new StringBuilder();
        // Joins the non-empty parts with one space: "X" and "Y" give "X Y", a missing first name
        // gives "Y", and neither gives an empty text.
        for (String part : new String[] {mFirstName, mLastName}) {
            if (part != null && !part.isEmpty()) {
                name.append(name.length() > 0 ? " " : "").append(part);
            }
        }
        return name.toString();
    }
}
