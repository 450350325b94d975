/*
 * Part of the stand-in for the Drupal Commerce REST back end (see BackendServer): the JSON, money
 * and date forms the app's models parse. Amounts are integer cents shown as "12,50 €"; dates are
 * "yyyy-MM-dd'T'HH:mm:ssZ" in Paris time.
 */
package com.zenravel.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.NumberFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {

    static final ZoneId PARIS = ZoneId.of("Europe/Paris");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
    private static final DateTimeFormatter[] OFFSET_FORMATS = {
            DATE, DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmZ", Locale.ROOT)};
    private static final DateTimeFormatter[] LOCAL_FORMATS = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]", Locale.ROOT),
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm[:ss]", Locale.ROOT)};
    private static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2,3})");
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2})[:h](\\d{2})");

    /** The time the server takes as now (BackendServer.setClock). */
    static volatile Clock sClock = Clock.system(PARIS);

    private Json() {
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(sClock).withNano(0);
    }

    /**
     * An object from key, value pairs; null values are left out.
     */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                object.add((String) keyValues[i], of(keyValues[i + 1]));
            }
        }
        return object;
    }

    static JsonElement of(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Iterable) {
            JsonArray array = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                array.add(of(item));
            }
            return array;
        }
        return new JsonPrimitive(value.toString());
    }

    /**
     * An org.json value (from the data file) as a Gson tree.
     */
    static JsonElement fromOrgJson(Object value) {
        return JsonParser.parseString(value.toString());
    }

    static String money(long cents) {
        return NumberFormat.getCurrencyInstance(Locale.FRANCE).format(cents / 100.0);
    }

    static JsonObject price(long cents) {
        return obj("amount", cents, "formatted", money(cents), "currency_code", "EUR");
    }

    /**
     * The form of the order line rows (OrderItem reads "label" where the others read "formatted").
     */
    static JsonObject rowPrice(long cents) {
        JsonObject price = price(cents);
        price.addProperty("label", money(cents));
        return price;
    }

    static String date(ZonedDateTime time) {
        return time == null ? null : DATE.format(time.withZoneSameInstant(PARIS));
    }

    static String hour(ZonedDateTime time) {
        return String.format(Locale.ROOT, "%02d:%02d", time.getHour(), time.getMinute());
    }

    /**
     * "Vendredi 3 mai".
     */
    static String dayLabel(LocalDate day) {
        String text = DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRANCE).format(day);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * "Vendredi 3 mai à 12:30".
     */
    static String timeLabel(ZonedDateTime time) {
        return time == null ? null : dayLabel(time.toLocalDate()) + " à " + hour(time);
    }

    /**
     * A time the app sends: with a zone offset ("2026-12-12T12:30:00+0100"), in Paris time
     * ("2026-12-12 12:30"), or an hour of today ("12:30"). Null when unreadable.
     */
    static ZonedDateTime parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (DateTimeFormatter format : OFFSET_FORMATS) {
            try {
                return ZonedDateTime.parse(value, format).withZoneSameInstant(PARIS);
            } catch (DateTimeParseException ignored) {
            }
        }
        for (DateTimeFormatter format : LOCAL_FORMATS) {
            try {
                return LocalDateTime.parse(value, format).atZone(PARIS);
            } catch (DateTimeParseException ignored) {
            }
        }
        Matcher hour = HOUR.matcher(value);
        if (hour.matches()) {
            int h = Integer.parseInt(hour.group(1));
            int m = Integer.parseInt(hour.group(2));
            if (h < 24 && m < 60) {
                return now().toLocalDate().atTime(LocalTime.of(h, m)).atZone(PARIS);
            }
        }
        return null;
    }

    /**
     * A day: "2026-12-12", the start of a date-time, or what the app's "YYYY-MM-DD" pattern gives
     * (week year, month, day of the year, e.g. "2026-12-346"). Today when empty, null when
     * unreadable.
     */
    static LocalDate parseDay(String text) {
        if (text == null || text.trim().isEmpty()) {
            return now().toLocalDate();
        }
        ZonedDateTime time = parseTime(text);
        if (time != null) {
            return time.toLocalDate();
        }
        Matcher day = DAY.matcher(text.trim());
        if (!day.lookingAt()) {
            return null;
        }
        int year = Integer.parseInt(day.group(1));
        int month = Integer.parseInt(day.group(2));
        int dayNumber = Integer.parseInt(day.group(3));
        if (month < 1 || month > 12 || dayNumber < 1) {
            return null;
        }
        // From February on, a day of the year is always past the end of its month.
        LocalDate firstOfMonth = LocalDate.of(year, month, 1);
        if (dayNumber <= firstOfMonth.lengthOfMonth()) {
            return firstOfMonth.withDayOfMonth(dayNumber);
        }
        if (dayNumber <= firstOfMonth.lengthOfYear()) {
            return LocalDate.ofYearDay(year, dayNumber);
        }
        return null;
    }
}
