package com.zenravel.mk_commons_plugin.utils;

import java.util.regex.Pattern;

/**
 * Text checks of the plug-ins.
 */
public class MKCommonsStringUtils {

    // A French number: 0 or +33 / 0033, then nine digits not starting with 0.
    private static final Pattern FRENCH_PHONE = Pattern.compile("^(?:0|\\+33|0033)[1-9][0-9]{8}$");

    /**
     * Spaces, dots and dashes between the digits are allowed, as is "+33 (0)6 ...".
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (phone == null) {
            return false;
        }
        // "+33 (0)1 23 45 67 89" becomes "+33123456789", which matches the pattern.
        String digits = phone.replaceAll("[\\s.\\-]", "").replace("(0)", "");
        return FRENCH_PHONE.matcher(digits).matches();
    }
}
