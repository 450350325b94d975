package com.zenravel.old_foodmarket.foodmarket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenravel.backend.BackendServer;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center.CartNotificationType;
import com.zenravel.old_foodmarket.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart, coupons, orders and home of the back end, reached through CommerceCenter as the app's
 * commands and modules reach them.
 */
public class CenterTest extends StartedCommerceTest {

    private CommerceCenter center;

    @Before
    public void takeCenter() {
        center = CommerceCenter.getInstance();
    }

    /**
     * Adds the product as the product wizard does (CartItemFactory), and waits for the cart the
     * server refresh gives.
     */
    private Cart addLine(String displayNid, String productId, int quantity) {
        DatabaseManager db = DatabaseManager.getInstance();
        idleUntil("product " + productId + " in the catalogue", () -> db.getProductById(productId) != null);
        notifications.received.clear();
        StartedCommerceTest.<Void>await(cb -> center.addToCart(activity, new SimpleCartItem(displayNid, db.getProductById(productId), quantity), cb)).value();
        idleUntil("the refresh after the add", () -> notifications.types().contains(CartNotificationType.SERVER));
        return center.getCart();
    }

    @Test
    public void aLineAddedIsPricedByTheServerWhichAlsoTotalsItsNewQuantityAndItsDeletion() throws Exception {
        Cart empty = chooseStore("1", "pickup");
        assertEquals(0, empty.getTotal().getAmount());

        Cart cart = addLine("1003", "103", 2);
        assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.SERVER), notifications.types());
        assertEquals(2, notifications.received.get(0).getItemAdded());
        assertEquals(empty.getOrderId(), cart.getOrderId());
        assertEquals(2300, cart.getTotal().getAmount());
        assertEquals(2, cart.getNbItem(activity));
        int itemId = cart.getCartItems()[0].getItemId();

        notifications.received.clear();
        Cart three = StartedCommerceTest.<Cart>await(cb -> center.updateItemQuantity(activity, itemId, 3, cb)).value();
        assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.SERVER), notifications.types());
        assertEquals(1, notifications.received.get(0).getItemAdded());
        assertEquals(3450, three.getTotal().getAmount());
        assertEquals(3, three.getNbItem(activity));

        notifications.received.clear();
        Cart none = StartedCommerceTest.<Cart>await(cb -> center.deleteItem(activity, itemId, cb)).value();
        assertEquals(-3, notifications.received.get(0).getItemAdded());
        assertEquals(0, none.getTotal().getAmount());
        assertEquals(0, none.getNbItem(activity));
    }

    @Test
    public void theHomeOfAStoreGivesItsFeaturedDisplaysPricedFromTheCatalogue() throws Exception {
        chooseStore("1", "pickup");
        idleUntil("the catalogue of store_1", () -> DatabaseManager.getInstance().getProductById("101") != null);

        HomeResponse home = StartedCommerceTest.<HomeResponse>await(cb -> center.getHome(activity, "1", false, cb)).value();

        List<String> titles = new ArrayList<>();
        for (ProductDisplay display : home.getProducts()) {
            titles.add(display.getTitle());
        }
        assertEquals(List.of("Margherita", "Regina", "Formule midi"), titles);
        assertEquals("9,50 €", home.getProducts().get(0).getContentByFieldId(ParserHelper.getFieldForSettings("pd_price_form")));
    }

    @Test
    public void aRefreshNeedsAStoreAndAShippingType() throws Exception {
        FMException noStore = StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).failure();
        assertEquals("Store Id is null", noStore.getMessage());

        center.updateRestaurant(activity, "1");
        FMException noType = StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).failure();
        assertEquals("Store Id is null", noType.getMessage());
        assertTrue(notifications.received.isEmpty());
    }

    @Test
    public void withTheServerDownTheCartFallsBackToTheSavedOneAndAnErrorNotificationTellsIt() throws Exception {
        chooseStore("1", "pickup");
        Cart saved = addLine("1003", "103", 1);
        int itemId = saved.getCartItems()[0].getItemId();

        BackendServer.start().stop();
        try {
            notifications.received.clear();
            FMException refresh = StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).failure();
            assertEquals("Failed To refresh Cart", refresh.getMessage());
            assertEquals(saved.getOrderId(), center.getCart().getOrderId());
            assertEquals(List.of(CartNotificationType.ERROR), notifications.types());
            assertEquals(saved.getOrderId(), notifications.last().getCart().getOrderId());

            // An edit the server never took: its LOCAL notification is undone by the ERROR one.
            notifications.received.clear();
            StartedCommerceTest.<Cart>await(cb -> center.updateItemQuantity(activity, itemId, 4, cb)).failure();
            idleUntil("the notification of the failed refresh",
                    () -> notifications.types().contains(CartNotificationType.ERROR));

            assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.ERROR), notifications.types());
            assertEquals(3, notifications.received.get(0).getItemAdded());
            Cart fallBack = notifications.last().getCart();
            assertEquals(saved.getOrderId(), fallBack.getOrderId());
            assertEquals(1, fallBack.getNbItem(activity));
            assertEquals(1150, center.getCart().getTotal().getAmount());
        } finally {
            BackendServer.start();
        }
    }
}
