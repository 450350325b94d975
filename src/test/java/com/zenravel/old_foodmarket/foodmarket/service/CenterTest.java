/*
 * Checks that the commerce cart, driven through the CommerceCenter singleton, keeps the last cart
 * the server returned once the back end stops answering. The addLine helper adds one line through
 * addToCart and waits for the SERVER notification of the refresh that follows. The test then stops
 * the back end and expects three things: a refresh fails with an ERROR notification that carries
 * the saved cart, and a quantity edit is reported first as LOCAL and then undone by ERROR. The
 * back end is restarted in finally.
 */
package com.zenravel.old_foodmarket.foodmarket.service;

import static org.junit.Assert.assertEquals;

import com.zenravel.backend.BackendServer;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center.CartNotificationType;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * The cart of the back end, reached through CommerceCenter as the app's commands and modules reach
 * it, while the back end is down.
 */
public class CenterTest extends StartedCommerceTest {

    private CommerceCenter center;

    @Before
    public void takeCenter() {
        // Taken in @Before, which JUnit runs after the superclass's own @Before methods.
        center = CommerceCenter.getInstance();
    }

    /**
     * Adds the product as the product wizard does (CartItemFactory), and waits for the cart the
     * server refresh gives.
     */
    private Cart addLine(String displayNid, String productId, int quantity) {
        DatabaseManager db = DatabaseManager.getInstance();
        // Waits for catalogue sync to deliver the product; before that getProductById can return
        // null and the cart item would hold no product.
        idleUntil("product " + productId + " in the catalogue", () -> db.getProductById(productId) != null);
        // Cleared so the wait below reacts only to this add's refresh, not a SERVER notification
        // left from an earlier call.
        notifications.received.clear();
        // Only success of the add is required here; the cart is read after the refresh, not from
        // this Void result.
        StartedCommerceTest.<Void>await(cb -> center.addToCart(activity, new SimpleCartItem(displayNid, db.getProductById(productId), quantity), cb)).value();
        idleUntil("the refresh after the add", () -> notifications.types().contains(CartNotificationType.SERVER));
        return center.getCart();
    }

    @Test
    public void withTheServerDownTheCartFallsBackToTheSavedOneAndAnErrorNotificationTellsIt() throws Exception {
        chooseStore("1", "pickup");
        Cart saved = addLine("1003", "103", 1);
        // The line's id is kept so the offline edit below targets the same item.
        int itemId = saved.getCartItems()[0].getItemId();

        // Getting the server and stopping it at once leaves every later request without a back
        // end.
        BackendServer.start().stop();
        try {
            notifications.received.clear();
            FMException refresh = StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).failure();
            assertEquals("Failed To refresh Cart", refresh.getMessage());
            // The failed refresh leaves the center holding the saved cart, matched by order id.
            assertEquals(saved.getOrderId(), center.getCart().getOrderId());
            assertEquals(List.of(CartNotificationType.ERROR), notifications.types());
            assertEquals(saved.getOrderId(), notifications.last().getCart().getOrderId());

            // An edit the server never took: its LOCAL notification is undone by the ERROR one.
            notifications.received.clear();
            StartedCommerceTest.<Cart>await(cb -> center.updateItemQuantity(activity, itemId, 4, cb)).failure();
            idleUntil("the notification of the failed refresh",
                    () -> notifications.types().contains(CartNotificationType.ERROR));

            assertEquals(List.of(CartNotificationType.LOCAL, CartNotificationType.ERROR), notifications.types());
            // The LOCAL notification reports the change of the edit: 4 asked minus 1 held gives 3.
            assertEquals(3, notifications.received.get(0).getItemAdded());
            Cart fallBack = notifications.last().getCart();
            assertEquals(saved.getOrderId(), fallBack.getOrderId());
            assertEquals(1, fallBack.getNbItem(activity));
            // 1150 is the total of the saved single line, so the local quantity 4 did not stay in
            // the cart.
            assertEquals(1150, center.getCart().getTotal().getAmount());
        } finally {
            // Restarted even when an assertion fails, so later tests find the back end running.
            BackendServer.start();
        }
    }
}
