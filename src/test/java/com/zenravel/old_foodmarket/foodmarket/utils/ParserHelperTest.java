/*
 * Checks that ParserHelper's getters read the Integer values that toMap yields for small JSON
 * numbers: 3 as a long, 1 as true, and 0 as false even with a true default.
 */
package com.zenravel.old_foodmarket.foodmarket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Settings read from a map that toMap made of JSON, where small numbers are Integers.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserHelperTest {

    @Test
    public void smallNumbersOfAJsonObjectAreReadAsNumbersAndFlags() throws Exception {
        // Unchecked cast; the map's values are whatever toMap built from the JSON.
        HashMap<String, Object> settings = (HashMap<String, Object>) ParserHelper.toMap(
                new JSONObject("{'max':3,'merged':1,'price_included':0}"));

        assertEquals(3, ParserHelper.getLong(settings, "max", 0));
        assertTrue(ParserHelper.getBooleanNotNull(settings, "merged"));
        // Default true, so false can only come from the stored 0.
        assertFalse(ParserHelper.getBoolean(settings, "price_included", true));
    }
}
