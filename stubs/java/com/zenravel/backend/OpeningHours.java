/*
 * Part of the stand-in for the Drupal Commerce REST back end (see BackendServer): a store's
 * opening hours, read from its lines "Mardi: 11:30-14:00, 18:30-22:30" ("00:00-00:00" is closed),
 * and the quarter-hour slots they give.
 */
package com.zenravel.backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OpeningHours {

    static final int SLOT_MINUTES = 15;
    private static final String[] DAY_NAMES = {"lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche"};
    private static final Pattern RANGE = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})");

    /** Per day, its ranges as [start, end) minutes from midnight. */
    private final Map<DayOfWeek, List<int[]>> mRanges = new EnumMap<>(DayOfWeek.class);

    OpeningHours(String text) {
        for (DayOfWeek day : DayOfWeek.values()) {
            mRanges.put(day, new ArrayList<int[]>());
        }
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.FRANCE);
            for (int i = 0; i < DAY_NAMES.length; i++) {
                if (DAY_NAMES[i].equals(name)) {
                    Matcher range = RANGE.matcher(line.substring(colon + 1));
                    while (range.find()) {
                        int start = Integer.parseInt(range.group(1)) * 60 + Integer.parseInt(range.group(2));
                        int end = Integer.parseInt(range.group(3)) * 60 + Integer.parseInt(range.group(4));
                        if (start == 0 && end == 0) {
                            continue;
                        }
                        // A range ending at or after midnight is kept until midnight.
                        mRanges.get(DayOfWeek.of(i + 1)).add(new int[] {start, end <= start ? 24 * 60 : end});
                    }
                }
            }
        }
    }

    List<int[]> on(LocalDate day) {
        return Collections.unmodifiableList(mRanges.get(day.getDayOfWeek()));
    }

    private static int minutes(ZonedDateTime time) {
        return time.getHour() * 60 + time.getMinute();
    }

    boolean isOpen(ZonedDateTime time) {
        int minute = minutes(time);
        for (int[] range : on(time.toLocalDate())) {
            if (minute >= range[0] && minute < range[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a wished time falls in the day's hours; the closing time itself still counts.
     */
    boolean accepts(ZonedDateTime time) {
        int minute = minutes(time);
        for (int[] range : on(time.toLocalDate())) {
            if (minute >= range[0] && minute <= range[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The end of the range open at that time, or null when closed.
     */
    ZonedDateTime closing(ZonedDateTime time) {
        int minute = minutes(time);
        for (int[] range : on(time.toLocalDate())) {
            if (minute >= range[0] && minute < range[1]) {
                return time.toLocalDate().atStartOfDay(Json.PARIS).plusMinutes(range[1]);
            }
        }
        return null;
    }

    /**
     * The next time the store opens after the given time, within a week, or null.
     */
    ZonedDateTime nextOpening(ZonedDateTime time) {
        for (int offset = 0; offset <= 7; offset++) {
            LocalDate day = time.toLocalDate().plusDays(offset);
            for (int[] range : on(day)) {
                ZonedDateTime start = day.atStartOfDay(Json.PARIS).plusMinutes(range[0]);
                if (start.isAfter(time)) {
                    return start;
                }
            }
        }
        return null;
    }

    /**
     * The quarter-hours of the day's ranges that are not before the earliest time.
     */
    List<ZonedDateTime> slots(LocalDate day, ZonedDateTime earliest) {
        List<ZonedDateTime> slots = new ArrayList<>();
        ZonedDateTime midnight = day.atStartOfDay(Json.PARIS);
        for (int[] range : on(day)) {
            for (int minute = range[0]; minute < range[1]; minute += SLOT_MINUTES) {
                ZonedDateTime slot = midnight.plusMinutes(minute);
                if (!slot.isBefore(earliest)) {
                    slots.add(slot);
                }
            }
        }
        return slots;
    }
}
