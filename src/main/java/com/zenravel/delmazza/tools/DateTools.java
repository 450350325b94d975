package com.zenravel.delmazza.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text in the patterns the app uses ("yyyy-MM-dd HH:mm", "MM/yy", ...), in the
 * device's time zone, and their comparison.
 */
public class DateTools {

    private static final DateTools INSTANCE = new DateTools();

    public static DateTools getInstance() {
        return INSTANCE;
    }

    public String getString(Date date, String pattern) {
        // A new format each call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Locale.US keeps digits and month names independent of the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public Date getDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing, so "13/25" for "MM/yy" throws ParseException instead of rolling over
        // into the next year.
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * Negative, zero or positive as date1 is before, at or after date2.
     */
    public int compare(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

    public boolean isTheSameMonth(Date date1, Date date2) {
        // Both calendars use the device's default time zone, so the month of an instant near
        // midnight depends on the zone.
        Calendar first = Calendar.getInstance();
        first.setTime(date1);
        Calendar second = Calendar.getInstance();
        second.setTime(date2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
    }
}
