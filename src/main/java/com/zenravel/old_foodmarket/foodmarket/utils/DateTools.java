package com.zenravel.old_foodmarket.foodmarket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates with a pattern, e.g. "yyyy-MM-dd'T'HH:mm:ssZ" or "dd/MM/yyyy".
 */
public class DateTools {

    /**
     * The instance holds no state; each call makes its own format.
     */
    private static final DateTools sInstance = new DateTools();

    public static DateTools getInstance() {
        return sInstance;
    }

    /**
     * A null value gives null; a value that does not follow the pattern throws ParseException.
     */
    public Date getDate(String value, String pattern) throws ParseException {
        if (value == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, so each call has its own.
        return new SimpleDateFormat(pattern, Locale.FRANCE).parse(value);
    }

    /**
     * Month and day names in the pattern, such as MMMM or EEEE, come out in French.
     */
    public String getString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.FRANCE).format(date);
    }
}
