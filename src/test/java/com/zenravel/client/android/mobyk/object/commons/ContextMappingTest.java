/*
 * Checks that ContextMapping.generateContextMapping throws JSONException on malformed mapping
 * JSON. An entry with no key is refused, as is an entry with no value, and so is an object with no
 * "values" array at all.
 */
package com.zenravel.client.android.mobyk.object.commons;

import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextMappingTest {

    @Test
    public void aMissingKeyOrValueIsRefused() {
        // The entry has a value with paths but no key.
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(
                new JSONObject("{'values':[{'value':{'paths':['/context/storename']}}]}")));
        // The entry has a key but no value.
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(
                new JSONObject("{'values':[{'key':'/context/storename'}]}")));
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(new JSONObject("{}")));
    }
}
