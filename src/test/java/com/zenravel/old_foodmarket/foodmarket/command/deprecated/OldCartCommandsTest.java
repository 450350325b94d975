/*
 * Fills a cart, then opens a blank page whose two labels are bound to context variables, runs each
 * old cart command as a context instruction and checks both the variable and the label showing it.
 * openTheCartPage must keep its order: the store and shipping type come before any line is added,
 * and the page is added before it is opened.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The old cart sub-commands of context instructions, on a page of the test's own whose labels show
 * the cart total and cart lines variables.
 */
public class OldCartCommandsTest extends StartedCommerceTest {

    @Before
    public void openTheCartPage() throws Exception {
        // Store 1 with pickup, then product 103 twice and product 501 once in the server cart.
        chooseStore("1", "pickup");
        addLine("103", 2);
        addLine("501", 1);
        // Each label's contentPath names the variable it shows; the second label sits at y 40,
        // under the first.
        addPage(new JSONObject("{'uid':'oldcart','type':'blankpage','elements':["
                + "{'uid':'total','type':'LABEL','contentPath':{'paths':['/context/carttotalpriceformatted']},'frame':{'width':320,'height':40}},"
                + "{'uid':'lines','type':'LABEL','contentPath':{'paths':['/context/cartitemlist']},'frame':{'y':40,'width':320,'height':40}}]}"));
        open("oldcart");
    }

    private String label(String tag) {
        // Horizontal whitespace, non-breaking spaces included, becomes a plain space so formatted
        // prices compare with ordinary strings.
        return ((TextView) body().findViewWithTag(tag)).getText().toString().replaceAll("\\h", " ");
    }

    /**
     * The lines the variable holds (by item id), which its label shows.
     */
    private Set<String> lines() throws Exception {
        Map<String, IEntity> lines = ContextUtils.getMapEntitiesInContextByName(activity.getContentAccessor(), "cartitemlist");
        // The label is expected to show exactly String.valueOf of the map, which proves it is
        // bound to that variable.
        assertEquals(String.valueOf(lines), label("lines"));
        return lines.keySet();
    }

    /**
     * Item ids of CommerceCenter's cart lines, as strings so they compare with the variable's
     * keys.
     */
    private Set<String> cartItemIds() {
        Set<String> ids = new HashSet<>();
        for (ApiCartItem item : CommerceCenter.getInstance().getCart().getCartItems()) {
            ids.add(String.valueOf(item.getItemId()));
        }
        return ids;
    }

    @Test
    public void theCartLinesAndTotalFillTheirVariables() throws Exception {
        // The command must report success; 25,50 € is the total of the cart filled in
        // openTheCartPage.
        assertTrue(contextInstruction("OldGetCartTotalPriceCommand", "/context/carttotalpriceformatted", null));
        assertEquals("25,50 €", label("total"));

        assertTrue(contextInstruction("OldGetCartCommand", "/context/cartitemlist", null));
        // The variable holds one entry per cart line, keyed by item id.
        assertEquals(cartItemIds(), lines());
    }
}
