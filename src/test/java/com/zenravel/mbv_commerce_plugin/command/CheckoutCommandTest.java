package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenravel.backend.BackendServer;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The checkout of a pick-up cart with a line and a wished time: on site, or by card on the hosted
 * payment page shown in a WebView dialog.
 */
public class CheckoutCommandTest extends StartedCommerceTest {

    private Cart cart;

    @Before
    public void fillACart() throws Exception {
        chooseStore("1", "pickup");
        addLine("103", 1);
        assertNull(run(new UpdateCartDataCommand(), "dataTime", comingTuesdayNoon()).failure);
        cart = CommerceCenter.getInstance().getCart();
    }

    private static PaymentMethod payment(String id) {
        return new Gson().fromJson("{'id':'" + id + "','available':true}", PaymentMethod.class);
    }

    private String serverCartId() {
        return StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value().getOrderId();
    }

    /**
     * The page doesn't load under Robolectric: the test loads it over HTTP and gives the page's
     * client the callback URL the page redirects to, as the WebView would.
     */
    private void goThroughThePaymentPage() throws Exception {
        idleUntil("the payment page", () -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return dialog != null && first(WebView.class, dialog.getView()) != null;
        });
        WebView page = first(WebView.class, activity.getSupportFragmentManager().findFragmentByTag("dialog").getView());
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
    }

    @Test
    public void onSiteTheOrderIsPlacedAtOnceAndItsIdAnswered() throws Exception {
        assertEquals(cart.getOrderId(), request("CheckoutCommand", "paymentType", payment("ONSITE")).getParams("orderId"));
        assertNotEquals(cart.getOrderId(), serverCartId());
    }

    @Test
    public void byCardThePaymentPageRefusesUnlessPaid() throws Exception {
        Run refused = start(new CheckoutCommand(), "paymentType", payment("CARD"));
        goThroughThePaymentPage();
        assertEquals(ErrorCodes.PAYMENT_RESULTREFUSED.name(), refused.await().failure);
        assertEquals("refused", valueOf("/context/payment_result"));
        assertEquals(cart.getOrderId(), serverCartId());

        BackendServer.setNextPaymentPaid(true);
        String paid = startScript("CheckoutCommand", "paymentType", payment("CARD"));
        goThroughThePaymentPage();
        assertTrue(succeeded(paid));
        assertNotEquals(cart.getOrderId(), serverCartId());
    }

    @Test
    public void withoutAPaymentTypeTheCheckoutFails() {
        Run run = run(new CheckoutCommand());
        assertEquals(ErrorCodes.SHIPPING_SERVICEIDMISSING.name(), run.failure);
        assertEquals(cart.getOrderId(), serverCartId());
    }
}
