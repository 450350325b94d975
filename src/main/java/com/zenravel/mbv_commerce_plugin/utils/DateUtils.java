package com.zenravel.mbv_commerce_plugin.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the commerce API: times come as "yyyy-MM-dd'T'HH:mm:ssZ" (e.g.
 * "2024-05-03T12:30:00+0200") and are shown as "dd/MM/yyyy" and "HH:mm" in the device's zone.
 * A null date gives null rather than throwing, as a missing time is common in orders.
 */
public class DateUtils {

    private static final String TAG = "DateUtils";
    private static final String API_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static Date convertToDate(String value) {
        // An empty string gives null without logging, unlike unreadable text.
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // A new formatter per call, as SimpleDateFormat is not thread-safe. Z reads offsets
            // such as "+0200".
            return new SimpleDateFormat(API_FORMAT, Locale.FRANCE).parse(value);
        } catch (ParseException e) {
            Log.e(TAG, "convertToDate: unreadable date " + value, e);
            // Callers get null for unreadable text, the same as for missing text.
            return null;
        }
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(date);
    }

    public static String formatTime(Date date) {
        return date == null ? null : new SimpleDateFormat("HH:mm", Locale.FRANCE).format(date);
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        // Both calendars use the device's zone, so a time near midnight can fall on another day
        // than in the server's zone.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Year and day of year together, since the day alone would match the same date in another
        // year.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
