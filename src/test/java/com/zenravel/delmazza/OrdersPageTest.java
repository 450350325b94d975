/*
 * Places orders straight through CommerceCenter's checkout, each for the coming Tuesday at noon
 * and paid on site, then opens the orders page and checks what it shows. The number placeOrder
 * returns is the cart's order id taken before checkout, which the tests compare with the uids of
 * the page's entities. row() scrolls the list to a position and lets layout run before reading the
 * bound row; that scroll also makes the page load its next batch of orders. text() joins a row's
 * labels by tag so amounts and dates compare as ordinary strings.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The orders page (OrderModuleView), newest first and paged, and the page of a tapped order
 * (OrderDetailsModuleView): its lines and, in its footer module, its total.
 */
public class OrdersPageTest extends StartedCommerceTest {

    /**
     * The tag of the view holding the order page's footer module, where the total and the pick-up
     * time are shown.
     */
    private static final String FOOTER = "ad2e5209-2280-42c5-a70c-65ee2dfb0984";

    /**
     * Places an order of these lines (product id, quantity, ...) paid on site, then takes a new
     * cart; gives the order's number.
     */
    private String placeOrder(Object... lines) throws Exception {
        // The id is the current cart's, read before any line goes in. Lines come in pairs, e.g.
        // ("103", 2, "501", 1) adds two lines; an odd count fails on lines[i + 1].
        String id = CommerceCenter.getInstance().getCart().getOrderId();
        for (int i = 0; i < lines.length; i += 2) {
            addLine((String) lines[i], (Integer) lines[i + 1]);
        }
        StartedCommerceTest.<CheckoutResponse>await(cb -> CommerceCenter.getInstance().checkout(activity, id, comingTuesdayNoon(), "ONSITE", cb)).value();
        StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value();
        return id;
    }

    private RecyclerView list() {
        return first(RecyclerView.class, activity.getBodyModule().getBaseView());
    }

    private int count() {
        // Zero while the list or its adapter isn't built yet, so the waits can poll from before
        // the page appears.
        return list() == null || list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    /**
     * The numbers of the orders the page holds, in their order.
     */
    private List<String> shown() {
        List<String> numbers = new ArrayList<>();
        for (IEntity order : activity.getBodyModule().getEntities().getCurrentEntities()) {
            numbers.add(order.getUid());
        }
        return numbers;
    }

    private View row(RecyclerView list, int position) {
        // Only rows near the visible ones have view holders, so the list is scrolled first and the
        // looper run to bind them; scrolling to the last row also makes the page load its next
        // page.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The row as shown: the texts of the labels of these tags.
     */
    private static String text(View row, String... tags) {
        List<String> texts = new ArrayList<>();
        for (String tag : tags) {
            // \h matches any horizontal whitespace, so a no-break space, where a formatted amount
            // or date holds one, compares as a plain space.
            texts.add(((TextView) row.findViewWithTag(tag)).getText().toString().replaceAll("\\h", " "));
        }
        return String.join(" ", texts);
    }

    private void openOrders(int rows) throws Exception {
        open("orders");
        settle();
        idleUntil(rows + " orders", () -> "orders".equals(page()) && count() == rows);
    }

    @Test
    public void theOrdersShowNewestFirstAndTheNextPageLoadsAtTheEndOfTheList() throws Exception {
        chooseStore("1", "pickup");
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Each newer order goes to the front, so the list ends newest first; the 26th order,
            // with lines of 23,00 € and 2,50 €, totals 25,50 €.
            newestFirst.add(0, placeOrder("501", 1));
        }
        newestFirst.add(0, placeOrder("103", 2, "501", 1));

        // A page holds 25 orders; the 26th comes once the list is scrolled to its end.
        openOrders(25);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(newestFirst.get(0) + " 25,50 € " + today + " En cours de préparation",
                text(row(list(), 0), "orderrow-number", "orderrow-total", "orderrow-date", "orderrow-status"));
        assertEquals(newestFirst.get(1) + " 2,50 €", text(row(list(), 1), "orderrow-number", "orderrow-total"));
        assertEquals(newestFirst.subList(0, 25), shown());
        row(list(), 24);
        idleUntil("the second page", () -> count() == 26);
        assertEquals(newestFirst, shown());
    }

    @Test
    public void aTappedOrderShowsItsLinesAndTotal() throws Exception {
        chooseStore("1", "pickup");
        placeOrder("103", 2, "501", 1);
        placeOrder("501", 1);
        openOrders(2);

        // With the newest first, row 1 is the older order, the one with two lines.
        row(list(), 1).performClick();
        settle();
        idleUntil("the order's lines", () -> "orderdetail".equals(page()) && count() == 2);
        assertEquals("COMMANDE", headerTitle());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            lines.add(text(row(list(), i), "orderline-title", "orderline-quantity", "orderline-price"));
        }
        assertEquals(List.of("Quatre fromages moyenne (29 cm) x2 23,00 €", "Coca-Cola 33 cl x1 2,50 €"), lines);
        View footer = row(first(RecyclerView.class, activity.getBodyModule().getBaseView().findViewWithTag(FOOTER)), 0);
        assertEquals("Total 25,50 €", text(footer, "orderfooter-title", "orderfooter-total"));
        // The pick-up time the order was placed with.
        String time = text(footer, "orderfooter-time");
        // The time is the coming Tuesday at noon that placeOrder checked out with; its day and
        // month change with the date, hence the pattern.
        assertTrue(time, time.matches("Mardi \\d{1,2} \\p{L}+ à 12:00"));
    }
}
