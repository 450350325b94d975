package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * The time left before a slot can no longer be chosen, read with Gson from the slot's
 * "remaining" object. The slot shows it through its "remaining" alias, that is through
 * toString.
 */
public class RemainingHours {

    /**
     * Missing values read as 0, so a slot with no label shows "0h00".
     */
    @SerializedName("hours")
    private int mHours;
    @SerializedName("minutes")
    private int mMinutes;
    @SerializedName("label")
    private String mLabel;

    /**
     * The server's label when it gives one, else the time as hours and minutes, e.g. "1h05".
     */
    @Override
    public String toString() {
        if (mLabel != null && !mLabel.isEmpty()) {
            return mLabel;
        }
        // Minutes are padded to two digits: 1 and 5 give "1h05", 0 and 45 give "0h45".
        return String.format(Locale.FRANCE, "%dh%02d", mHours, mMinutes);
    }
}
