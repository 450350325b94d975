/*
 * Checks that a checkout asked for without a payment type fails with SHIPPING_SERVICEIDMISSING.
 * The test compares the cart CommerceCenter cached before the checkout with the one the server
 * reports afterwards.
 */
package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Before;
import org.junit.Test;

/**
 * The checkout of a pick-up cart with a line and a wished time, asked with no payment type.
 */
public class CheckoutCommandTest extends StartedCommerceTest {

    /**
     * Cached cart captured at the end of setup, whose order id is later compared with the
     * server's.
     */
    private Cart cart;

    @Before
    public void fillACart() throws Exception {
        chooseStore("1", "pickup");
        addLine("103", 1);
        // The wished time is set here so that the checkout cannot fail because the time is
        // missing.
        assertNull(run(new UpdateCartDataCommand(), "dataTime", comingTuesdayNoon()).failure);
        cart = CommerceCenter.getInstance().getCart();
    }

    private String serverCartId() {
        return StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value().getOrderId();
    }

    @Test
    public void withoutAPaymentTypeTheCheckoutFails() {
        Run run = run(new CheckoutCommand());
        assertEquals(ErrorCodes.SHIPPING_SERVICEIDMISSING.name(), run.failure);
        // The server still returns the same order id, so the failed checkout neither replaced nor
        // dropped the cart.
        assertEquals(cart.getOrderId(), serverCartId());
    }
}
