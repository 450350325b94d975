package com.zenravel.mk_commons_plugin.utils;

import android.util.Log;

import com.zenravel.mk_commons_plugin.MKCommonsCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the plug-ins. formatDate uses the format set on MKCommonsCenter at the time of
 * the call.
 */
public class MKCommonsDateUtils {

    private static final String TAG = "MKCommonsDateUtils";

    public static Date getNow() {
        return new Date();
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // The format is read on every call, so setDateFormat applies at once. A new formatter each
        // time, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(MKCommonsCenter.getInstance().getDateFormat(), Locale.FRANCE).format(date);
    }

    /**
     * Gives null when the text does not match the pattern.
     */
    public static Date dateFromString(String value, String pattern) {
        // Unlike DateUtils.convertToDate, an empty string is parsed and logged as a mismatch.
        if (value == null) {
            return null;
        }
        try {
            // Reads a leading match and ignores the rest. It is lenient, so "2024-02-30" with
            // "yyyy-MM-dd" gives 1 March.
            return new SimpleDateFormat(pattern, Locale.FRANCE).parse(value);
        } catch (ParseException e) {
            Log.e(TAG, "dateFromString: " + value + " does not match " + pattern, e);
            return null;
        }
    }
}
