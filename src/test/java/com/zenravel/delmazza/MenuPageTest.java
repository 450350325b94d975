/*
 * Checks the menu page of store 1: its sections, the go-to-cart bar, and when the menu module
 * leaves the EventBus. openMenu picks the store, opens the menu, and polls until the section list
 * has an adapter of five items and more than one attached row. section reads a row's category
 * under one of two tags, then each product's title and price from the list nested in the row's
 * second child. The bus tests compare isRegistered before and after finishApp or the bar's tap,
 * which shows when the menu module is let go.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu (ALaCarteListModuleView): the store's products under their categories, in category
 * order, with their prices; a product added shows the "go to cart" bar, which leads to the cart.
 */
public class MenuPageTest extends StartedCommerceTest {

    /**
     * Tags of the bar's title and price labels.
     */
    private static final String CART_BAR_TITLE = "66B7C46A-5E33-5ADF-1AC2-E6EE3EEFBB9C";
    private static final String CART_BAR_PRICE = "A34D3FCF-9AF6-6827-C410-E6EE3EF0B397";

    private View menuView() {
        return activity.getBodyModule().getBaseView();
    }

    private RecyclerView sections() {
        return first(RecyclerView.class, menuView());
    }

    private static String text(View parent, String tag) {
        View label = parent.findViewWithTag(tag);
        // Returns null when the tag is missing, which lets section fall back to the other category
        // tag. Horizontal whitespace, such as a no-break space in a price, becomes a plain space.
        return label == null ? null : ((TextView) label).getText().toString().replaceAll("\\h", " ");
    }

    /**
     * The section at this row: its category, then each product with its price.
     */
    private List<String> section(int row) {
        View section = sections().getChildAt(row);
        List<String> lines = new ArrayList<>();
        String category = text(section, "601aef3c-name");
        // A row carries its category under one of two tags; the first tag is tried, then the
        // second.
        lines.add(category != null ? category : text(section, "c48b3f7e-name"));
        // The products list is searched for only within the row's second child.
        RecyclerView products = first(RecyclerView.class, ((ViewGroup) section).getChildAt(1));
        for (int i = 0; i < products.getChildCount(); i++) {
            lines.add(text(products.getChildAt(i), "menuproduct-title") + " " + text(products.getChildAt(i), "menuproduct-price"));
        }
        return lines;
    }

    private void openMenu() throws Exception {
        chooseStore("1", "pickup");
        open("menu");
        settle();
        // Five adapter items are the five sections. More than one row must be attached before
        // section(1) can be read.
        idleUntil("the menu's sections", () -> "menu".equals(page()) && sections() != null
                && sections().getAdapter() != null && sections().getAdapter().getItemCount() == 5
                && sections().getChildCount() > 1);
    }

    @Test
    public void theMenuShowsTheProductsWithTheirPricesUnderTheirCategoriesInOrder() throws Exception {
        openMenu();
        assertEquals(List.of("Pizzas", "Margherita 9,50 €", "Regina 11,50 €", "Quatre fromages À partir de 11,50 €"), section(0));
        assertEquals(List.of("Salades", "Salade César 10,50 €"), section(1));
        // Scrolling to position 4 makes the fifth section the last attached row. Its category,
        // Formules, is under the second tag.
        sections().scrollToPosition(4);
        settle();
        assertEquals("Formules", text(sections().getChildAt(sections().getChildCount() - 1), "c48b3f7e-name"));
    }

    @Test
    public void aProductAddedShowsTheGoToCartBarWhichLeadsToTheCart() throws Exception {
        openMenu();
        // The bar is found by a numeric view id. It exists already, but stays GONE until a product
        // is added.
        View bar = menuView().findViewById(432);
        assertNotNull("No cart bar", bar);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("ALLER AU PANIER", text(bar, CART_BAR_TITLE));
        // Clears the notifications received so far, so the wait below sees only those that follow
        // this add.
        notifications.received.clear();

        // Salade César: one size, no option, added by its tap.
        RecyclerView salads = first(RecyclerView.class, ((ViewGroup) sections().getChildAt(1)).getChildAt(1));
        salads.getChildAt(0).performClick();
        // Waits for a SERVER cart notification, which marks the cart coming back from the server
        // after the add.
        idleUntil("the cart the server gives after the add",
                () -> notifications.types().contains(Center.CartNotificationType.SERVER));
        settle();
        assertEquals("menu", page());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar shows the cart total after one Salade César: 10,50 €.
        assertEquals("10,50 €", text(bar, CART_BAR_PRICE));

        // Kept before the tap, because after it getBodyModule returns the cart page.
        Object menu = activity.getBodyModule();
        bar.performClick();
        settle();
        idleUntil("the cart page", () -> CustomHeaderModuleView.CART_MODULE_UID.equals(page()));
        // The bar clears the histories: the menu left behind is let go.
        assertFalse(EventBus.getDefault().isRegistered(menu));
    }

    @Test
    public void removingTheLastLineHidesTheGoToCartBar() throws Exception {
        openMenu();
        View bar = menuView().findViewById(432);
        // Adds one of product 501 and waits for the bar to show before removing the line.
        addLine("501", 1);
        idleUntil("the bar to show", () -> bar.getVisibility() == View.VISIBLE);
        settle();

        // Takes the item id of the cart's first line, the one just added, to delete it.
        int line = CommerceCenter.getInstance().getCart().getCartItems()[0].getItemId();
        StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().deleteItem(activity, line, cb)).value();
        idleUntil("the bar to hide", () -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void theMenuAndTheFooterLeaveTheBusWhenTheAppCloses() throws Exception {
        openMenu();
        // Both modules are taken while the menu shows, so they can still be checked after
        // finishApp.
        Object menu = activity.getBodyModule();
        Object footer = activity.getFooterModule();
        assertTrue(EventBus.getDefault().isRegistered(menu));

        finishApp();
        assertFalse(EventBus.getDefault().isRegistered(menu));
        assertFalse(EventBus.getDefault().isRegistered(footer));
    }

    @Test
    public void aMenuKeptInAHistoryFollowsTheCartUntilTheAppCloses() throws Exception {
        chooseStore("1", "pickup");
        tap(footer(), "tab-cart");
        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");
        tap(footer(), "tab-menu");
        settle();
        // The menu module, kept to check that it stays on the bus while another tab shows.
        Object menu = activity.getBodyModule();

        // The cart's tab shows its page again, while the menu waits in its own tab's history.
        tap(footer(), "tab-cart");
        settle();
        // The cart tab restores its last page, ordertime, and does not reopen at its root.
        assertEquals("ordertime", page());
        // A menu waiting in its tab's history is still registered, so it can follow cart changes;
        // only closing the app unregisters it.
        assertTrue(EventBus.getDefault().isRegistered(menu));

        finishApp();
        assertFalse(EventBus.getDefault().isRegistered(menu));
    }
}
