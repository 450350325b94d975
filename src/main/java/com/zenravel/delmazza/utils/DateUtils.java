package com.zenravel.delmazza.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic for the app's pages.
 */
public class DateUtils {

    /**
     * The time from date2 to date1 in the unit given, truncated: positive when date1 is the
     * later one, e.g. (now, lastRefresh) gives the time elapsed since lastRefresh.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Truncates toward zero, e.g. 119 seconds in MINUTES gives 1, and -119 seconds gives -1.
        return timeUnit.convert(date1.getTime() - date2.getTime(), TimeUnit.MILLISECONDS);
    }
}
