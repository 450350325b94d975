/*
 * The test builds a page with two element views and opens it. It then runs a tag selector over the
 * body view. The logo uses a custom class whose view cannot be found by its uid, so the selector
 * must skip it. The title is the only element tagged "name" and must be returned as the exact view
 * the body holds for it.
 */
package com.zenravel.client.android.mobyk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByTagVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.delmazza.StartedCommerceTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * The selection of a page's element views by an instruction's selector.
 */
public class ElementUtilsTest extends StartedCommerceTest {

    /**
     * Element JSON with uid, type and a 320 by 40 frame; callers add the custom class or tags.
     */
    private static JSONObject element(String uid, String type) throws Exception {
        return new JSONObject().put("uid", uid).put("type", type).put("frame", new JSONObject().put("width", 320).put("height", 40));
    }

    @Test
    public void aTagSelectorPassesOverAnElementWithNoViewOfItsUid() throws Exception {
        // The logo's view is not found by its uid.
        addPage(new JSONObject().put("uid", "logopage").put("type", "blankpage").put("elements", new JSONArray()
                .put(element("logo", "RECT").put("customClass", "com.zenravel.delmazza.elements.AdjustLogoRectElementView"))
                .put(element("title", "LABEL").put("tags", new JSONArray().put("name")))));
        open("logopage");

        // The selector targets the body view through the path "/view[@body]" and keeps elements
        // tagged "name".
        List<ElementViewInterface> selected = ElementUtils.selectElements(activity.getContentAccessor(), new SelectorByTagVo(new JSONObject()
                .put("path", new JSONObject().put("paths", new JSONArray().put("/view[@body]"))).put("tags", new JSONArray().put("name"))));
        assertEquals(1, selected.size());
        // The one result must be the very view the body finds under the tag "title", the title
        // element's uid.
        assertSame(body().findViewWithTag("title"), selected.get(0));
    }
}
