/*
 * Holds a money amount as a long together with its display text. A price can be built from
 * defaults, a JSONObject or a parsed map, and toJsonObject writes it back out. The formatted text
 * is read from input only when the amount is positive. getContentByFieldId also serves that text
 * to field-id lookups.
 */
package com.zenravel.old_foodmarket.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.AbstractEntity;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Price extends AbstractEntity {

    @SerializedName("amount")
    private long mAmount;
    @SerializedName("formatted")
    private String mFormatted;

    /**
     * The default price has amount 0 and an empty formatted string.
     */
    public Price() {
        mAmount = 0;
        if (mAmount > 0)
            mFormatted = "0 €";
        else
            mFormatted = "";
    }

    /**
     * When amount is missing or not positive, mFormatted stays null on this path.
     */
    public Price(JSONObject jsonObject) {
        mAmount = jsonObject.optLong("amount");
        if (mAmount > 0)
            mFormatted = jsonObject.optString("formatted");
    }

    public JSONObject toJsonObject() {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("amount", mAmount);
            localJSONObject.put("formatted", mFormatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localJSONObject;
    }


    /**
     * amount must be a boxed Long, since the (long) cast from Object unboxes it and any other
     * number type throws ClassCastException. formatted is required only for a positive amount and
     * is otherwise left empty.
     */
    public Price(HashMap<String, Object> data) throws FMException {

        if (data.containsKey("amount") == false) {
            throw new FMException();
        }
        mAmount = (long) data.get("amount");
        mFormatted = "";
        if (mAmount > 0) {
            if (data.containsKey("formatted") == false) {
                throw new FMException();
            }
            mFormatted = (String) data.get("formatted");
        }

    }

    public long getAmount() {
        return mAmount;
    }

    public String getFormatted() {
        return mFormatted;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // The field id is resolved through ParserHelper from the discount_price_formatted key; any
        // other id is answered by AbstractEntity.
        if (ParserHelper.getFieldForSettings("discount_price_formatted") == fieldId) {
            return mFormatted;
        } else {
            return super.getContentByFieldId(fieldId);
        }
    }

    public void setAmount(long amount) {
        mAmount = amount;
    }

    public void setFormatted(String formatted) {
        mFormatted = formatted;
    }
}
