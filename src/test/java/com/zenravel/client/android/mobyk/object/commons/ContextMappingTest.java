package com.zenravel.client.android.mobyk.object.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContextMappingTest {

    @Test
    public void readsEachMappingWithItsContentPath() throws JSONException {
        List<ContextMapping> mappings = ContextMapping.generateContextMapping(new JSONObject(
                "{'values':[{'key':'/context/selectedstore','value':{'paths':['/view[@body]/$params/store']}},"
                        + "{'key':'/view[@header]/$params/title','value':{'paths':['/context/storename']}}]}"));

        assertEquals(2, mappings.size());
        assertEquals("/context/selectedstore", mappings.get(0).getKey());
        assertEquals("/view[@body]/$params/store", mappings.get(0).getValue().getPaths().get(0).getPath());
        assertEquals("/context/storename", mappings.get(1).getValue().getPaths().get(0).getPath());
    }

    @Test
    public void anEmptyListGivesNoMapping() throws JSONException {
        assertTrue(ContextMapping.generateContextMapping(new JSONObject("{'values':[]}")).isEmpty());
    }

    @Test
    public void aMissingKeyOrValueIsRefused() {
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(
                new JSONObject("{'values':[{'value':{'paths':['/context/storename']}}]}")));
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(
                new JSONObject("{'values':[{'key':'/context/storename'}]}")));
        assertThrows(JSONException.class, () -> ContextMapping.generateContextMapping(new JSONObject("{}")));
    }
}
