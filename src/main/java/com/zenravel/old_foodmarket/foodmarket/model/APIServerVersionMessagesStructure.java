package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;

/**
 * Text of an app-version popup, read from one entry of the version record's "messages" object:
 * {"label": title, "description": body}. Either value is null when its key is absent.
 */
public class APIServerVersionMessagesStructure {

    /**
     * Only Gson fills these; the getters never put a default in place of a missing value.
     */
    @SerializedName("label")
    private String mLabel;

    @SerializedName("description")
    private String mDescription;

    public String getLabel() {
        return mLabel;
    }

    public String getDescription() {
        return mDescription;
    }
}
