package com.zenravel.old_foodmarket.foodmarket.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.old_foodmarket.foodmarket.utils.DateTools;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * A period in which a product or a term cannot be ordered: {"from", "to"}, dates written
 * "yyyy-MM-dd'T'HH:mm:ssZ" (e.g. "2024-05-03T12:30:00+0200").
 */
public class Unavailability {

    private static final String TAG = Unavailability.class.getName();
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    @SerializedName("from")
    private Date mFrom;
    @SerializedName("to")
    private Date mTo;

    public Unavailability(Map<String, Object> data) {
        // Null data leaves both bounds open.
        if (data != null) {
            mFrom = readDate(data.get("from"));
            mTo = readDate(data.get("to"));
        }
    }

    public Unavailability(JSONObject jsonObject) {
        if (jsonObject != null) {
            mFrom = readDate(jsonObject.opt("from"));
            mTo = readDate(jsonObject.opt("to"));
        }
    }

    /**
     * A missing or unreadable date leaves its bound open.
     */
    private static Date readDate(Object value) {
        // Only a string is parsed; a number or nested object leaves the bound open.
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return DateTools.getInstance().getDate((String) value, DATE_PATTERN);
        } catch (ParseException e) {
            Log.e(TAG, "Unreadable date " + value, e);
            return null;
        }
    }

    /**
     * A missing bound makes the period open on that side; with neither bound the period is empty,
     * so nothing is unavailable.
     */
    public Date getFrom() {
        if (mFrom != null) {
            return mFrom;
        }
        // Example: only "to" set gives from = Long.MIN_VALUE, so the period runs up to "to".
        // Neither set gives from MAX and to MIN, so no date lies inside.
        return new Date(mTo != null ? Long.MIN_VALUE : Long.MAX_VALUE);
    }

    public Date getTo() {
        if (mTo != null) {
            return mTo;
        }
        // This mirrors getFrom: only "from" set gives an open end; neither set gives MIN, below
        // any from.
        return new Date(mFrom != null ? Long.MAX_VALUE : Long.MIN_VALUE);
    }
}
