/*
 * Drives the order time page against the test back end, with its clock fixed to 11:00 Paris time
 * by the set-up and cleared by the tear-down. Each test starts on the open page with store "2",
 * one cart line, and both the pick-up times and the payment modes loaded. The helpers find the
 * page's two lists by tag, read their laid-out rows and click them, then wait on the looper.
 * alertAfter and goThroughThePaymentPage report what the user sees and do what the payment WebView
 * would do. Orders are counted through GetOrdersCommand before and after a payment to tell whether
 * one was created.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.backend.BackendServer;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.command.PayCBCommand;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.command.GetStoreCommand;
import com.zenravel.mbv_commerce_plugin.command.GetOrdersCommand;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Availability;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The order time and payment page (CommandPayementModuleView), reached from a cart with a line:
 * the store on the map, today's pick-up times, the payment modes of the cart, then paying on site,
 * by card or by cheque on the payment page.
 */
public class OrderTimePageTest extends StartedCommerceTest {

    /**
     * The default time zone found before the set-up switches to Paris; the tear-down restores it
     * so later tests run in the zone they started in.
     */
    private TimeZone deviceZone;

    /**
     * Today at 11:00 in Paris, where the store's hours are; the device in
     * Paris too, as the app's users are.
     */
    @Before
    public void openTheOrderTimePage() throws Exception {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(PARIS));
        // With the clock at 11:00 the first times offered start at 11:30, as
        // theNextButtonAndTheBarWaitForASlotAndAMode checks.
        at(11, 0);
        chooseStore("2", "pickup");
        // The store GetStoreCommand gives for id "2" is put in the "currentstoreview" context
        // variable before the page opens.
        ContextUtils.putInContext(activity.getContentAccessor(), "currentstoreview", run(new GetStoreCommand(), "storeId", "2").await().result("store"));
        addLine("103", 1);
        open("ordertime");
        settle();
        // The modes list is still hidden at this point, so its adapter's item count is checked
        // rather than its laid-out rows.
        idleUntil("the pick-up times and the payment modes", () -> "ordertime".equals(page())
                && slider("ordertime-slots").getChildCount() > 0 && slider("ordertime-modes").getAdapter().getItemCount() > 0);
    }

    @After
    public void realTime() {
        // Clears the fixed clock that at() set, so the next test doesn't inherit it.
        BackendServer.setClock(null);
        TimeZone.setDefault(deviceZone);
    }

    private static void at(int hour, int minute) {
        // Builds today's date in Paris at the given hour, e.g. at(13, 50) gives today 13:50 Paris
        // time, and fixes the back end's clock on that instant.
        BackendServer.setClock(Clock.fixed(LocalDate.now(PARIS).atTime(hour, minute).atZone(PARIS).toInstant(), PARIS));
    }

    private RecyclerView slider(String tag) {
        // Looked up anew at each call, so a list the page rebuilds is still found.
        return first(RecyclerView.class, body().findViewWithTag(tag));
    }

    /**
     * Only the rows laid out are read, which may be fewer than the adapter's items; hence the
     * tests take a sublist of the first three times.
     */
    private List<String> items(String slider, String label) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < slider(slider).getChildCount(); i++) {
            items.add(((TextView) slider(slider).getChildAt(i).findViewWithTag(label)).getText().toString());
        }
        return items;
    }

    private View bar() {
        return activity.getBodyModule().getCustomBar().getElementContainer();
    }

    /**
     * The first pick-up time, then the payment modes it shows, laid out.
     */
    private void chooseSlot() {
        // Clicking the first laid-out row picks the earliest time; waiting until every mode is
        // laid out lets items() and getChildAt use the same indices.
        slider("ordertime-slots").getChildAt(0).performClick();
        idleUntil("the payment modes", () -> slider("ordertime-modes").getChildCount() == slider("ordertime-modes").getAdapter().getItemCount());
    }

    private void chooseSlotAndMode(String mode) {
        chooseSlot();
        idleUntil("the mode " + mode, () -> items("ordertime-modes", "mode-label").contains(mode));
        // The label's index among the laid-out rows is the row to click, which holds because
        // chooseSlot waited for all modes to be laid out.
        slider("ordertime-modes").getChildAt(items("ordertime-modes", "mode-label").indexOf(mode)).performClick();
        idle();
    }

    private Object value(String name) throws Exception {
        return ContextUtils.getValueInContext(activity.getContentAccessor(), name);
    }

    private String alertAfter(Runnable action) {
        // The latest dialog before the action is kept so that only a newer one counts as the
        // answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // The payment's "Merci de patienter..." spinner is an alert dialog too.
        idleUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int ordersCount() {
        // The size of the orders list the back end gives, compared before and after a payment to
        // tell whether an order was made.
        return ((List<?>) run(new GetOrdersCommand()).await().result("orders")).size();
    }

    @Test
    public void aPageWithNoPlaceForTheMapShowsTheStoreWithoutAMap() throws Exception {
        // The map takes the place of the page's first element.
        addPageWithoutFirstElement("ordertime", "ordertimewithoutmap");
        open("ordertimewithoutmap");
        settle();
        idleUntil("the store", () -> "ordertimewithoutmap".equals(page())
                && "Del Mazza Montparnasse".equals(((TextView) body().findViewWithTag("ordertime-store")).getText().toString()));
    }

    @Test
    public void theNextButtonAndTheBarWaitForASlotAndAMode() throws Exception {
        assertEquals("Del Mazza Montparnasse", ((TextView) body().findViewWithTag("ordertime-store")).getText().toString());
        assertEquals(List.of("11:30", "11:45", "12:00"), items("ordertime-slots", "slot-label").subList(0, 3));
        assertEquals(View.GONE, body().findViewWithTag("ordertime-modes").getVisibility());
        // With no time chosen the bar is dimmed to 0.3 alpha and its card button is off; choosing
        // a time alone leaves the button off, and only a mode lifts both.
        assertEquals(0.3f, bar().getAlpha(), 0.001);
        assertFalse(bar().findViewWithTag("pay-card").isEnabled());

        chooseSlot();
        assertEquals("11:30", ((Availability) ContextUtils.getEntityInContextByName(activity.getContentAccessor(), "selectedhour")).getLabel());
        assertEquals(Boolean.TRUE, value("horaireisselected"));
        assertEquals(View.VISIBLE, body().findViewWithTag("ordertime-modes").getVisibility());
        assertFalse(bar().findViewWithTag("pay-card").isEnabled());

        slider("ordertime-modes").getChildAt(0).performClick();
        idle();
        // The first mode laid out is paying on site, and its label then shows in the bar.
        assertEquals("Paiement sur place", ((TextView) bar().findViewWithTag("ordertime-mode")).getText().toString());
        assertEquals(1f, bar().getAlpha(), 0.001);
        assertTrue(bar().findViewWithTag("pay-card").isEnabled());
    }

    @Test
    public void payingOnSiteCreatesTheOrderAndLeadsToTheOrders() throws Exception {
        int before = ordersCount();
        // Kept before paying, since the cart's order id is what changes once the order is placed.
        String orderId = CommerceCenter.getInstance().getCart().getOrderId();
        chooseSlotAndMode("Paiement sur place");
        assertEquals("ONSITE", value("paymentmode"));
        tap(bar(), "pay-onsite");
        settle();
        idleUntil("the orders tab", () -> "orders".equals(page()));
        // The footer's selected index follows to the orders tab, index 7 here.
        assertEquals(7, activity.getFooterModule().getActualIndex());
        assertEquals(before + 1, ordersCount());
        // The order's cart gives way to a new one, and the count of the user's orders follows.
        idleUntil("the next cart", () -> !orderId.equals(CommerceCenter.getInstance().getCart().getOrderId()));
        assertEquals(before + 1, ((Number) value("user_orders_count")).intValue());
    }

    /**
     * The page doesn't load under Robolectric: the test loads it over HTTP and gives the page's
     * client the address the page sends it to, as the WebView would.
     */
    private void goThroughThePaymentPage() throws Exception {
        WebView page = paymentPage();
        // The address the WebView was last told to load, fetched directly over HTTP.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the address the page
        // would send the WebView to, can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // Passing that address to the page's WebViewClient does what the WebView would do on the
        // redirect.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
        idle();
    }

    private WebView paymentPage() {
        // The payment page is the WebView inside the dialog fragment tagged "dialog"; both appear
        // some time after the tap, so the wait checks for each.
        idleUntil("the payment page", () -> dialog() != null && first(WebView.class, dialog().getView()) != null);
        return first(WebView.class, dialog().getView());
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void aCardPaymentIsRefusedOrCancelledUnlessPaid() throws Exception {
        int before = ordersCount();
        chooseSlotAndMode("Carte bancaire");
        // Before setNextPaymentPaid is called the payment ends refused: the page stays on
        // ordertime and the cart keeps its one line.
        assertEquals("Le paiement n'a pas abouti.", alertAfter(() -> {
            tap(bar(), "pay-card");
            try {
                goThroughThePaymentPage();
            } catch (Exception e) {
                // The Runnable given to alertAfter cannot throw checked exceptions, so a failure
                // on the payment page is rethrown as an assertion error.
                throw new AssertionError(e);
            }
        }));
        assertEquals("refused", value("payment_result"));
        assertEquals("ordertime", page());
        assertEquals(1, CommerceCenter.getInstance().getCart().getNbItem(activity));

        alertAfter(() -> {
            tap(bar(), "pay-card");
            paymentPage();
            // Dismissing the dialog before the page answers counts as a cancel: the result is
            // "cancelled" and no order is added.
            dialog().dismiss();
        });
        assertEquals("cancelled", value("payment_result"));
        assertEquals(before, ordersCount());

        // Only after this does a payment go through, adding one order and leading to the orders
        // tab.
        BackendServer.setNextPaymentPaid(true);
        tap(bar(), "pay-card");
        goThroughThePaymentPage();
        settle();
        idleUntil("the orders tab", () -> "orders".equals(page()));
        assertEquals(before + 1, ordersCount());
    }

    @Test
    public void aSlotPassedOrNoModeIsRefused() throws Exception {
        chooseSlotAndMode("Chèque");
        // Moving the clock to 13:50 leaves the chosen 11:30 time in the past, so the cheque
        // payment is refused with an alert and no payment dialog opens.
        at(13, 50);
        assertEquals("Le paiement n'a pas abouti.", alertAfter(() -> tap(bar(), "pay-cheque")));
        assertEquals(null, dialog());

        // With no payment mode in context, the cheque sub-command takes its "onFail" trigger.
        ContextUtils.clearInContext(activity.getContentAccessor(), "paymentmode");
        assertFalse(contextInstruction("PayChequePayGreenCommand", "/context/payment_result", null));
    }

    /**
     * The Braintree card payment of the card form: whatever the card, it refuses once it has its
     * token.
     */
    @Test
    public void theBraintreeCardPaymentIsRefused() throws Exception {
        chooseSlot();
        // The card form's entity answers each field id tested here with the string set for it, and
        // any other id with "123".
        ContextUtils.putInContext(activity.getContentAccessor(), "usercb", new SimpleEntity() {
            @Override
            public Object getContentByFieldId(int fieldId) {
                return fieldId == 36619 ? "4111 1111 1111 1111" : fieldId == 36623 ? "12/30" : fieldId == 36621 ? "Jean Dupont" : "123";
            }
        });
        // Filled by commandFinished; its non-null value ends the wait.
        AtomicReference<Object> result = new AtomicReference<>();
        PayCBCommand pay = new PayCBCommand();
        pay.setCommandListener(new CommandListener() {
            @Override
            public void commandStarted(Command command) {
            }

            @Override
            public void commandWillCanceled(Command command) {
            }

            @Override
            public void commandFinished(Command command, Object finished) {
                result.set(finished);
            }
        });
        // The JSON is written with single quotes, which org.json's parser accepts.
        pay.execute(activity, new ContextInstructionParamsVo(new ContextInstructionVo(new JSONObject(
                "{'type':'context','variablePath':'/context/usercb','operation':'context_put','customClass':'PayCBCommand'}")), null, null));
        idleUntil("the payment's end", () -> result.get() != null);
        // The command finishes with a map holding this error code and message instead of a
        // payment.
        assertEquals(95673, ((Map<?, ?>) result.get()).get("error_code"));
        assertEquals("BRAINTREE DISABLE", ((Map<?, ?>) result.get()).get("error_message"));
    }
}
