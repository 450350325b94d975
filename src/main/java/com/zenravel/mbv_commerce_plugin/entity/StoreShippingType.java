package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;

import java.util.HashMap;

/**
 * A store that offers a shipping type, with the key of the catalogue that store uses for it.
 */
public class StoreShippingType {

    @SerializedName("id")
    private String mId;
    @SerializedName("fbkey")
    private String mFbkey;

    /**
     * Both keys are required. The store id may be stored as a number in the catalogue database,
     * so it is kept as text to match the store nid.
     */
    public StoreShippingType(HashMap<String, Object> hashMap) throws FMException {
        // A key present with a null value is rejected too, since get returns null in both cases.
        if (hashMap.get("id") == null) {
            throw new FMException("Missing id", FMException.FMExceptionType.MISSING_DATA);
        }
        // String.valueOf turns a numeric id into text, e.g. the Long 12 into "12".
        mId = String.valueOf(hashMap.get("id"));
        if (hashMap.get("fbkey") == null) {
            throw new FMException("Missing fbkey", FMException.FMExceptionType.MISSING_DATA);
        }
        // A non-String fbkey throws ClassCastException here, not FMException.
        mFbkey = (String) hashMap.get("fbkey");
    }

    public String getId() {
        return mId;
    }

    public String getFbkey() {
        return mFbkey;
    }
}
