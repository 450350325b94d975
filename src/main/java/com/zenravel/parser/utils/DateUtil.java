package com.zenravel.parser.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons of the parser, in the device's time zone.
 */
public class DateUtil {

    /**
     * True when both dates fall on the same calendar day; a null date is on no day.
     */
    public static boolean sameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        // Calendar.getInstance uses the device's zone, so two instants can share a day here but
        // not in UTC.
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(first);
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTime(second);
        // Year is compared too, or the same date in different years would match.
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }
}
