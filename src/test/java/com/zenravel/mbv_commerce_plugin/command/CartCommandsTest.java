/*
 * Tests the cart commands against a running back end, using helpers inherited from
 * StartedCommerceTest: script runs a command by name and reports success as a boolean, run
 * executes a command instance and exposes its failure code, and request returns the page result.
 * Each test first chooses a store and a shipping type, then checks the cart the server holds
 * through serverCart. Failures are compared with the names of ErrorCodes constants. The tests also
 * check the cart's identity: asking again for the same store and type keeps the order id, and
 * changing the type replaces it.
 */
package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.service.Center.CartNotificationType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart instructions, run by scripts and pages' requests against the back end's carts.
 */
public class CartCommandsTest extends StartedCommerceTest {

    /**
     * Reloads the cart from the back end instead of reading CommerceCenter's cached one, so
     * assertions see what the server stored. await blocks until refreshCart calls back with the
     * value.
     */
    private Cart serverCart() {
        return StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value();
    }

    @Test
    public void aStoreAndTypeGiveTheirCartWithTheWishedTimeTheSameAgainKeepItAndEachIsRequired() throws Exception {
        String noon = comingTuesdayNoon();
        assertTrue(script("CreateCartCommand", "storeId", "1", "shippingtype", shippingType("pickup"), "dataTime", noon));
        Cart cart = serverCart();
        assertEquals("1", cart.getRestaurant().getStore());
        assertEquals("pickup", cart.getShippingType().getShippingType());
        assertEquals(noon, cart.getWishTime());

        // Asking again with the same store and type, this time without a time, reuses the existing
        // cart, so the order id stays the same.
        assertTrue(script("CreateCartCommand", "storeId", "1", "shippingtype", shippingType("pickup")));
        assertEquals(cart.getOrderId(), serverCart().getOrderId());
        // Switching from pickup to delivery gives a different order id, so a new cart has replaced
        // the first one.
        assertTrue(script("CreateCartCommand", "storeId", "1", "shippingtype", shippingType("delivery")));
        assertNotEquals(cart.getOrderId(), serverCart().getOrderId());

        // Each required parameter, when it is left out, fails with its own code: no storeId gives
        // STORE_ID_EMPTY, and no shippingtype gives SHIPPING_TYPE_EMPTY.
        assertEquals(ErrorCodes.STORE_ID_EMPTY.name(), run(new CreateCartCommand(), "shippingtype", shippingType("pickup")).failure);
        assertEquals(ErrorCodes.SHIPPING_TYPE_EMPTY.name(), run(new CreateCartCommand(), "storeId", "1").failure);
    }

    @Test
    public void theCartGivesItsLinesItsTotalAndItsCount() throws Exception {
        chooseStore("1", "pickup");
        addLine("103", 2);
        addLine("501", 1);

        EntitiesCommandResult page = request("GetCartCommand");

        // The order of the lines is not asserted, so they are reduced to "quantity title" strings
        // and sorted. The sort puts "1 Coca-Cola…" before "2 Quatre…".
        List<String> lines = new ArrayList<>();
        for (Object line : (List<?>) page.getParams("cartItemViewModelList")) {
            lines.add(((CartItemViewModel) line).getQuantity() + " " + ((CartItemViewModel) line).getTitle());
        }
        lines.sort(null);
        assertEquals(List.of("1 Coca-Cola 33 cl", "2 Quatre fromages moyenne (29 cm)"), lines);
        // countTotal counts the lines (2), while cartNumberOfItems sums their quantities: 2 + 1 =
        // 3.
        assertEquals(2, page.getCountTotal());
        // The back end writes prices as French money, with a no-break space before the euro sign.
        assertEquals("25,50 €", ((String) page.getParams("cartTotalPriceFormatted")).replaceAll("\\h", " "));
        assertEquals("3", page.getParams("cartNumberOfItems"));
        // The page's cartId is the order id of the cart CommerceCenter has cached.
        assertEquals(CommerceCenter.getInstance().getCart().getOrderId(), page.getParams("cartId"));
    }

    @Test
    public void aRefreshNeedsAStoreAndAShippingTypeChosenThenReloadsTheCart() throws Exception {
        // With no store chosen the refresh fails, and with a store but no shipping type it still
        // fails.
        assertFalse(script("RefreshCartCommandCommand"));
        CommerceCenter.getInstance().updateRestaurant(activity, "1");
        assertFalse(script("RefreshCartCommandCommand"));

        chooseStore("1", "pickup");
        // Earlier notifications are cleared so that only the refresh's own notifications are
        // checked, and it must send exactly one, of type SERVER.
        notifications.received.clear();
        assertTrue(script("RefreshCartCommandCommand"));
        assertEquals(List.of(CartNotificationType.SERVER), notifications.types());
    }

    @Test
    public void theCartDataTakeTheWishedTimeWhichTheyRequire() throws Exception {
        chooseStore("1", "pickup");
        String noon = comingTuesdayNoon();

        // dataCutlery is passed as a boolean, not as text.
        assertTrue(script("UpdateCartDataCommand", "dataTime", noon, "dataComment", "Sans oignons", "dataCutlery", false));
        assertEquals(noon, serverCart().getWishTime());

        // A comment sent without dataTime is refused with SHIPPING_SERVICEDATETIMEMISSING.
        assertEquals(ErrorCodes.SHIPPING_SERVICEDATETIMEMISSING.name(), run(new UpdateCartDataCommand(), "dataComment", "Sans oignons").failure);
    }

    @Test
    public void aPickUpTakesItsTimeAndADeliveryItsAddressButNotABadPhone() throws Exception {
        String noon = comingTuesdayNoon();
        chooseStore("1", "pickup");
        assertTrue(script("ApplyShippingServiceCommand", "shippingServiceType", "pickup", "shippingServiceTime", noon));
        assertEquals(noon, serverCart().getWishTime());

        chooseStore("1", "delivery");
        // The phone "12 34" is refused with PHONE_IS_UNVALID. The cart chosen for delivery then
        // still has no wished time, so the time was not stored.
        Run badPhone = run(new ApplyShippingServiceCommand(), "shippingServiceType", "delivery", "shippingServiceTime", noon,
                "profileAddress", "3 rue de Rivoli, 75004 Paris", "profilePhone", "12 34");
        assertEquals(ErrorCodes.PHONE_IS_UNVALID.name(), badPhone.failure);
        assertNull(serverCart().getWishTime());

        assertTrue(script("ApplyShippingServiceCommand", "shippingServiceType", "delivery", "shippingServiceTime", noon,
                "profileAddress", "3 rue de Rivoli, 75004 Paris", "profilePhone", "06 12 34 56 78", "profileContact", "Jean Dupont"));
        Profile profile = serverCart().getCustomerProfile();
        assertEquals("3 rue de Rivoli, 75004 Paris", profile.getAddress());
        assertEquals("06 12 34 56 78", profile.getPhone());
        assertEquals("Jean Dupont", profile.getContact());
    }

    @Test
    public void aShippingServiceWithNoTypeTakesItsTime() throws Exception {
        String noon = comingTuesdayNoon();
        chooseStore("1", "pickup");
        // With no shippingServiceType the call still succeeds (its failure is null) and stores the
        // time.
        assertNull(run(new ApplyShippingServiceCommand(), "shippingServiceTime", noon).failure);
        assertEquals(noon, serverCart().getWishTime());
    }
}
