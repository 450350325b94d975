package com.zenravel.client.android.mobyk.utils;

import android.net.Uri;

import java.util.regex.Pattern;

/**
 * String helpers for links received from outside the app.
 */
public class StringUtils {

    private static final Pattern PERCENT_ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

    /**
     * The decoded text when the input holds percent-encoded characters, else the input unchanged;
     * null stays null.
     */
    public static String decodeIfUrlEncoded(String value) {
        if (value == null || !PERCENT_ENCODED.matcher(value).find()) {
            return value;
        }
        return Uri.decode(value);
    }
}
