package com.zenravel.client.android.mobyk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for display, in the device's locale and time zone.
 */
public class DateUtils {

    /**
     * Gives null for a null date, so a missing time shows nothing.
     */
    public static String getDateStringWithFormat(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
