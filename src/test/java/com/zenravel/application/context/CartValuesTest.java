/*
 * Each test drives the commerce layer, then reads context variables through the activity's content
 * accessor to check what the cart produced. The value helper reads a variable's raw value, and the
 * entity helper reads it as an entity. refresh blocks until CommerceCenter reports a refreshed
 * cart. The second test puts a slot in the context itself and clears it again whether or not the
 * test passes.
 */
package com.zenravel.application.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.mbv_commerce_plugin.entity.Slot;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Test;

/**
 * The context variables the app computes from the cart, read after a refresh of the cart.
 */
public class CartValuesTest extends StartedCommerceTest {

    private Object value(String variable) throws Exception {
        return ContextUtils.getValueInContext(activity.getContentAccessor(), variable);
    }

    private IEntity entity(String variable) throws Exception {
        return ContextUtils.getEntityInContextByName(activity.getContentAccessor(), variable);
    }

    private void refresh() {
        // Waits for the refresh callback and drops the returned cart; only its effect on the
        // context variables is checked.
        StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value();
    }

    @Test
    public void aDeliveryCartGivesItsTypeItsMinimumWhetherReachedItsAddressAndItsWishedSlot() throws Exception {
        assertTrue(script("CreateCartCommand", "storeId", "1", "shippingtype", shippingType("delivery")));
        addLine("103", 1);
        assertEquals("delivery", ((ShippingType) entity("mbv_commerce_plugin.last_shipping_type")).getKey());
        assertEquals("delivery", value("cartshippingtype"));
        // With a single line of item 103 the cart is below its minimum, shown here as the
        // formatted string "15.00 €".
        assertEquals("15.00 €", value("cartminimumamountneeded"));
        assertEquals(false, value("minimumamountreached"));

        // A second line plus the shipping service with a wished time, address and phone should
        // make the cart reach its minimum and carry that profile and slot.
        addLine("501", 2);
        String noon = comingTuesdayNoon();
        assertTrue(script("ApplyShippingServiceCommand", "shippingServiceType", "delivery", "shippingServiceTime", noon,
                "profileAddress", "3 rue de Rivoli, 75004 Paris", "profilePhone", "0612345678"));
        // Refreshing recomputes the context from the cart before the three checks below.
        refresh();
        assertEquals(true, value("minimumamountreached"));
        assertEquals("3 rue de Rivoli, 75004 Paris", ((Profile) entity("cartcustomerprofile")).getAddress());
        assertEquals(noon, ((Slot) entity("selectedslot")).getDateString());
    }

    @Test
    public void withoutAWishedTimeTheSlotChosenIsKept() throws Exception {
        chooseStore("1", "pickup");
        Slot chosen = Slot.generateSlot(comingTuesdayNoon());
        // The finally block clears "selectedslot" so the slot put here does not stay in the
        // context once this test ends, pass or fail.
        try {
            ContextUtils.putInContext(activity.getContentAccessor(), "selectedslot", chosen);
            refresh();
            // assertSame checks that the very instance put earlier is kept, not a new equal slot
            // built from the cart.
            assertSame(chosen, entity("selectedslot"));
        } finally {
            ContextUtils.clearInContext(activity.getContentAccessor(), "selectedslot");
        }
    }
}
