package com.zenravel.client.android.mobyk.object.action.instruction.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewMapperVoTest {

    @Test
    public void readsTheKeyAndEachArgumentPath() throws JSONException {
        ViewMapperVo mapper = new ViewMapperVo(new JSONObject(
                "{'key':'child','arguments':{'/view[@body]':{'paths':['/context/cartitems']}}}"));

        assertEquals("child", mapper.getKey());
        assertEquals(1, mapper.getArguments().size());
        assertEquals("/context/cartitems", mapper.getArguments().get("/view[@body]").getPaths().get(0).getPath());
    }

    @Test
    public void noArgumentsGivesAnEmptyMap() throws JSONException {
        assertTrue(new ViewMapperVo(new JSONObject("{'key':'child','arguments':{}}")).getArguments().isEmpty());
    }

    @Test
    public void aMissingKeyOrArgumentsOrANonObjectArgumentIsRefused() {
        assertThrows(JSONException.class, () -> new ViewMapperVo(new JSONObject("{'arguments':{}}")));
        assertThrows(JSONException.class, () -> new ViewMapperVo(new JSONObject("{'key':'child'}")));
        assertThrows(JSONException.class, () -> new ViewMapperVo(
                new JSONObject("{'key':'child','arguments':{'/view[@body]':'/context/cartitems'}}")));
    }
}
