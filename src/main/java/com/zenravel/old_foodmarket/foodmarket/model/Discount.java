/*
 * Models a discount in two ways: Gson fills the annotated fields, or the JSONObject constructor
 * copies the same keys by hand. The framework then reads it through getContentByFieldId, which
 * maps field ids from the settings to those fields.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A discount of the store (the old API), applied to a cart line or offered through coupon codes;
 * read by Gson or from a cart line's "discount" object. Its price is the amount taken off.
 */
public class Discount extends AbstractEntity {

    /**
     * Serialized names match the keys the JSON constructor reads; "status" feeds the active flag.
     */
    @SerializedName("discount_id")       private String             mId;
    @SerializedName("label")             private String             mLabel;
    @SerializedName("description")       private String             mDescription;
    @SerializedName("conditions")        private String             mConditions;
    @SerializedName("confirmation")      private String             mConfirmation;
    @SerializedName("action")            private String             mAction;
    @SerializedName("private")           private boolean            mPrivate;
    @SerializedName("price")             private Price              mPrice;
    @SerializedName("coupons")           private ArrayList<String>  mCoupons;
    @SerializedName("start_date")        private String             mStartDate;
    @SerializedName("end_date")          private String             mEndDate;
    @SerializedName("usage_per_person")  private int                mUsagePerPerson;
    @SerializedName("usage_limit")       private int                mUsageLimit;
    @SerializedName("status")            private boolean            mActive;

    /**
     * A null object gives a discount with no id, no texts and no coupons.
     */
    public Discount(JSONObject jsonObject) {
        // Beyond the missing id and texts, the flags stay false and the usage counts stay 0.
        if (jsonObject == null) {
            return;
        }
        // The null fallback keeps absent keys null instead of empty strings.
        mId = jsonObject.optString("discount_id", null);
        mLabel = jsonObject.optString("label", null);
        mDescription = jsonObject.optString("description", null);
        mConditions = jsonObject.optString("conditions", null);
        mConfirmation = jsonObject.optString("confirmation", null);
        mAction = jsonObject.optString("action", null);
        // optBoolean and optInt answer false and 0 when the key is absent or cannot be converted.
        mPrivate = jsonObject.optBoolean("private");
        // A price is built only when "price" is an object; otherwise it stays null and the
        // formatted price field answers null.
        if (jsonObject.optJSONObject("price") != null) {
            mPrice = new Price(jsonObject.optJSONObject("price"));
        }
        // A missing coupons array leaves the list null, while an empty array gives an empty list;
        // each entry is read as text.
        JSONArray coupons = jsonObject.optJSONArray("coupons");
        if (coupons != null) {
            mCoupons = new ArrayList<>();
            for (int i = 0; i < coupons.length(); i++) {
                mCoupons.add(coupons.optString(i));
            }
        }
        mStartDate = jsonObject.optString("start_date", null);
        mEndDate = jsonObject.optString("end_date", null);
        mUsagePerPerson = jsonObject.optInt("usage_per_person");
        mUsageLimit = jsonObject.optInt("usage_limit");
        mActive = jsonObject.optBoolean("status");
    }

    /**
     * Returns the label, null when it was absent.
     */
    public String getmLabel() {
        return mLabel;
    }

    @Override
    public String getUid() {
        // The uid is the discount_id, which is null for a discount built from a null object or
        // without that key.
        return mId;
    }

    /**
     * discount_coupons answers the list of coupon codes (ArrayList of String), the others a text,
     * a flag or a number.
     */
    @Override
    public Object getContentByFieldId(int fieldId) {
        // Each branch compares the incoming id with the id the settings assign to a field key; the
        // first match wins, so two keys sharing an id would return the earlier field.
        if (ParserHelper.getFieldForSettings("discount_id") == fieldId) {
            return mId;
        } else if (ParserHelper.getFieldForSettings("discount_label") == fieldId) {
            return mLabel;
        } else if (ParserHelper.getFieldForSettings("discount_description") == fieldId) {
            return mDescription;
        } else if (ParserHelper.getFieldForSettings("discount_conditions") == fieldId) {
            return mConditions;
        } else if (ParserHelper.getFieldForSettings("discount_confirmation") == fieldId) {
            return mConfirmation;
        } else if (ParserHelper.getFieldForSettings("discount_action") == fieldId) {
            return mAction;
        } else if (ParserHelper.getFieldForSettings("discount_private") == fieldId) {
            // Flags and counts are returned boxed as Boolean and Integer.
            return mPrivate;
        } else if (ParserHelper.getFieldForSettings("discount_price_formatted") == fieldId) {
            return mPrice != null ? mPrice.getFormatted() : null;
        } else if (ParserHelper.getFieldForSettings("discount_coupons") == fieldId) {
            return mCoupons;
        } else if (ParserHelper.getFieldForSettings("discount_start_date_string") == fieldId) {
            return mStartDate;
        } else if (ParserHelper.getFieldForSettings("discount_end_date_string") == fieldId) {
            return mEndDate;
        } else if (ParserHelper.getFieldForSettings("discount_usage_per_person") == fieldId) {
            return mUsagePerPerson;
        } else if (ParserHelper.getFieldForSettings("discount_usage_limit") == fieldId) {
            return mUsageLimit;
        } else if (ParserHelper.getFieldForSettings("discount_activation_status") == fieldId) {
            return mActive;
        }
        // Ids that no branch knows fall through to the framework entity's own lookup.
        return super.getContentByFieldId(fieldId);
    }
}
