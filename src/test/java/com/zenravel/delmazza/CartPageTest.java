/*
 * Exercises the cart page against the back end of the test base. Each test chooses store 1 for
 * pickup, adds lines, opens the cart and waits until its rows are shown together with either the
 * order bar or the closed-store bar. Rows are read by scrolling each adapter position into view
 * and reading tagged labels. Actions that change the cart are followed by a wait for the total to
 * differ from its value before the tap. Tests that fix the back end's clock return it to real time
 * afterwards.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.backend.BackendServer;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart page (CartModuleView): its lines and total, the lines' buttons, the coupon, the
 * first-order promo, the clear-cart button, the closed store's bar and the empty view.
 */
public class CartPageTest extends StartedCommerceTest {

    private static final String CART = CustomHeaderModuleView.CART_MODULE_UID;
    private static final String CLOSED_TITLE = "135EC6A7-AA35-F770-3851-56588B01358F";

    @After
    public void realTime() {
        // Null returns the back end to real time, so a day fixed by openCart does not carry into
        // later tests.
        BackendServer.setClock(null);
    }

    /**
     * The back end's time set to the coming day at this hour; the cart of store 1 with two lines
     * (2 × product 103, 1 × product 501), shown on the cart page.
     */
    private void openCart(DayOfWeek day, int hour) throws Exception {
        // next(day) gives the first such day strictly after today in Paris time, at the given
        // hour. Run on a Tuesday, a Tuesday at noon is therefore next week's Tuesday.
        BackendServer.setClock(Clock.fixed(LocalDate.now(PARIS).with(TemporalAdjusters.next(day)).atTime(hour, 0)
                .atZone(PARIS).toInstant(), PARIS));
        chooseStore("1", "pickup");
        addLine("103", 2);
        addLine("501", 1);
        showCart();
    }

    private void showCart() throws Exception {
        open(CART);
        settle();
        idleUntil("the cart's lines and bar", this::shown);
    }

    private boolean shown() {
        // Ready means four things: the cart page is current, its entities are loaded, the list has
        // adapter rows and laid-out children, and one of the two bars is visible. An open store
        // shows the custom bar; a closed one shows the bar around the closed title.
        return CART.equals(page()) && cart().getEntities() != null && list() != null && list().getAdapter() != null
                && list().getAdapter().getItemCount() > 0 && list().getChildCount() > 0
                && (cart().getCustomBar().getBaseView().getVisibility() == View.VISIBLE || closedBar().getVisibility() == View.VISIBLE);
    }

    private View closedBar() {
        // The closed bar is taken as the parent of the label tagged with the closed title.
        return (View) cart().getBaseView().findViewWithTag(CLOSED_TITLE).getParent();
    }

    private BodyController<?> cart() {
        return activity.getBodyModule();
    }

    private RecyclerView list() {
        return first(RecyclerView.class, cart().getBaseView());
    }

    private static String text(View parent, String tag) {
        View label = parent.findViewWithTag(tag);
        // \h matches horizontal whitespace such as no-break spaces, which a formatted amount like
        // '25,50 €' may hold; they become plain spaces so amounts compare as text. The result is
        // null when no view has the tag.
        return label == null ? null : ((TextView) label).getText().toString().replaceAll("\\h", " ");
    }

    /**
     * Each row as shown: a line's title, quantity and price, or the promo row's message.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // A row off screen has no view holder, so each position is scrolled to and idled
            // before it is read.
            list().scrollToPosition(i);
            idle();
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            // A promo row reads as its message. A line reads as 'title ×quantity price', for
            // example '... ×2 23,00 €'.
            rows.add(row.findViewWithTag("promocell-message") != null ? text(row, "promocell-message")
                    : text(row, "cartline-title") + " ×" + text(row, "cartline-quantity") + " " + text(row, "cartline-price"));
        }
        return rows;
    }

    private String total() {
        return text(cart().getCustomBar().getBaseView(), "cart-total");
    }

    private void tapAndReload(View parent, String tag) throws Exception {
        // The total before the tap is the reference, so a tap that leaves the total unchanged does
        // not meet the wait's condition.
        String before = total();
        tap(parent, tag);
        settle();
        idleUntil("the cart shown again with another total", () -> shown() && !before.equals(total()));
    }

    private View row(String title) {
        // Only laid-out children are searched, so the line must be on screen. Otherwise the error
        // lists every row.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (title.equals(text(list().getChildAt(i), "cartline-title"))) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("No line " + title + " in " + rows());
    }

    @Test
    public void theLinesAndTotalFollowTheLinesButtons() throws Exception {
        openCart(DayOfWeek.TUESDAY, 12);
        assertEquals("PANIER", headerTitle());
        assertEquals(View.VISIBLE, cart().getCustomBar().getBaseView().getVisibility());
        assertTrue(cart().getEmpty() == null || cart().getEmpty().getBaseView().getVisibility() != View.VISIBLE);
        // 2 × 11,50 plus 2,50 gives 25,50 €. One more of the first line adds 11,50 for 37,00 €,
        // one less brings back 25,50 €, and deleting the 2,50 line leaves 23,00 €.
        assertEquals("25,50 €", total());
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.contains("Quatre fromages moyenne (29 cm) ×2 23,00 €"));
        assertTrue(rows.toString(), rows.contains("Coca-Cola 33 cl ×1 2,50 €"));

        tapAndReload(row("Quatre fromages moyenne (29 cm)"), "cartline-more");
        assertTrue(rows().toString(), rows().contains("Quatre fromages moyenne (29 cm) ×3 34,50 €"));
        assertEquals("37,00 €", total());

        tapAndReload(row("Quatre fromages moyenne (29 cm)"), "cartline-less");
        assertEquals("25,50 €", total());

        tapAndReload(row("Coca-Cola 33 cl"), "cartline-delete");
        assertEquals("23,00 €", total());
        // With one line left, the promo row's message follows that line in the list.
        assertEquals(List.of("Quatre fromages moyenne (29 cm) ×2 23,00 €", "Valable sur toute la carte avec le code BIENVENUE."), rows());
    }

    @Test
    public void aLineWithPaidOptionsShowsItsPriceWithThemAndItsOptions() throws Exception {
        chooseStore("1", "pickup");
        // Product 101 is added with 10 as the base field and 303 as the supplements field. The
        // line's price includes the paid option, and its detail lists one option per text line.
        addLine("101", 1, "field_base", "10", "field_supplements", "303");
        showCart();
        assertEquals("10,50 €", text(row("Margherita"), "cartline-price"));
        assertEquals("Base tomate\nChampignons\n", text(row("Margherita"), "cartline-detail"));
    }

    @Test
    public void aValidCouponLowersTheTotalAndConfirmsThePromoAnUnknownOneShowsTheError() throws Exception {
        openCart(DayOfWeek.TUESDAY, 12);
        View bar = cart().getCustomBar().getBaseView();
        assertEquals(View.VISIBLE, bar.findViewWithTag("promo-text").getVisibility());

        ((EditText) bar.findViewWithTag("coupon-code")).setText("INCONNU");
        // The dialog showing before the tap is kept, so the wait ends only when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(bar, "coupon-apply");
        idleUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("Ce code promo n'est pas valable.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("25,50 €", total());

        ((EditText) cart().getCustomBar().getBaseView().findViewWithTag("coupon-code")).setText("BIENVENUE");
        tapAndReload(cart().getCustomBar().getBaseView(), "coupon-apply");
        // The coupon takes 2,55 € off 25,50 €, which is 10 %, leaving 22,95 €. It appears as its
        // own line just before the promo row's confirmation, which comes last.
        assertEquals("22,95 €", total());
        List<String> rows = rows();
        assertEquals("Votre remise de bienvenue est appliquée.", rows.get(rows.size() - 1));
        assertEquals("BIENVENUE ×1 -2,55 €", rows.get(rows.size() - 2));
    }

    @Test
    public void clearingTheCartShowsTheEmptyView() throws Exception {
        openCart(DayOfWeek.TUESDAY, 12);
        // The order id is kept to check that clearing starts a new cart.
        String orderId = CommerceCenter.getInstance().getCart().getOrderId();
        View clear = activity.getHeaderModule().getElementContainer().findViewWithTag(CustomHeaderModuleView.BUTTON_CLEAR_CART_UID);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        settle();
        idleUntil("the empty cart", () -> CART.equals(page()) && cart().getEmpty() != null
                && cart().getEmpty().getBaseView().getVisibility() == View.VISIBLE);
        assertEquals("Votre panier est vide", text(cart().getEmpty().getBaseView(), "cartempty-text"));
        assertEquals(0, CommerceCenter.getInstance().getCart().getNbItem(activity));
        // A cleared cart is a new one, and the header has no cart to clear any more.
        assertNotEquals(orderId, CommerceCenter.getInstance().getCart().getOrderId());
        // The button hides after the empty page is shown, so the test waits for this instead of
        // checking at once.
        idleUntil("the clear-cart button to hide", () -> clear.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aClosedStoreShowsItsBarInsteadOfTheOrderButton() throws Exception {
        // Monday at noon is expected to fall outside opening hours, so the cart shows the closed
        // bar and its message.
        openCart(DayOfWeek.MONDAY, 12);
        assertEquals("Fermé", text(cart().getBaseView(), CLOSED_TITLE));
        assertEquals("Veuillez commander à partir de 11:30", text(cart().getBaseView(), "713F351C-E4D2-547C-3BA0-56592405BB7F"));
        assertEquals(View.VISIBLE, closedBar().getVisibility());
        // The order bar is gone while the closed bar is visible.
        assertEquals(View.GONE, cart().getCustomBar().getBaseView().getVisibility());
    }
}
