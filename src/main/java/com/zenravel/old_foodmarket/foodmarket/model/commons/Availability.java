package com.zenravel.old_foodmarket.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.AbstractEntity;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

/**
 * A pick-up time the store offers for the cart, from "state_checkout": {"id", "label", "value"};
 * the label is the time shown and sent, "HH:mm" (e.g. "12:30").
 */
public class Availability extends AbstractEntity {

    /**
     * Only Gson fills these; each is null when its key is absent.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("label")
    private String mLabel;
    @SerializedName("value")
    private String mValue;

    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getUid() {
        return mId;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // The key strings must match the settings entries exactly as spelled there.
        if (ParserHelper.getFieldForSettings("order_availibility_id") == fieldId) {
            return mId;
        } else if (ParserHelper.getFieldForSettings("order_availibility_label") == fieldId) {
            return mLabel;
        } else if (ParserHelper.getFieldForSettings("order_availibility_value") == fieldId) {
            return mValue;
        }
        return super.getContentByFieldId(fieldId);
    }
}
