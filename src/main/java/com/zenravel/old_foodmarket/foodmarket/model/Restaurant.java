package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

/**
 * A restaurant of the old API, read by Gson: {"nid", "title", "address", "phone"}. The stores of
 * the commerce plug-in have taken its place; Center still keeps the current one.
 */
public class Restaurant extends AbstractEntity {

    /**
     * Only Gson fills these fields; rt_nid answers the same value as getUid.
     */
    @SerializedName("nid")      private String  mNid;
    @SerializedName("title")    private String  mName;
    @SerializedName("address")  private String  mAddress;
    @SerializedName("phone")    private String  mPhone;

    @Override
    public String getUid() {
        return mNid;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public Object getContentByFieldId(int id) {
        // Ids not listed here fall back to SimpleEntity.
        if (ParserHelper.getFieldForSettings("rt_nid") == id) {
            return mNid;
        } else if (ParserHelper.getFieldForSettings("rt_name") == id) {
            return mName;
        } else if (ParserHelper.getFieldForSettings("rt_address") == id) {
            return mAddress;
        } else if (ParserHelper.getFieldForSettings("rt_phone") == id) {
            return mPhone;
        }
        return super.getContentByFieldId(id);
    }
}
