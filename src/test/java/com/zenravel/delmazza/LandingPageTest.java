/*
 * Checks the landing page reached from home's choose-store button. The page has one tab per
 * shipping type, with the last used one selected, and the stores listed under the selected tab.
 * openLanding taps the button and polls until the page, the pickup tab and a non-empty store list
 * exist. stores looks for the list among visible views only, since each tab has its own list. The
 * second test taps the second delivery store, then checks that the context, the catalog key and
 * the cart all name store 2 with delivery.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The landing page (LandingHome): a tab per shipping type, the last used one preselected, and
 * under it the stores offering it; a store tapped is the cart's and opens its menu.
 */
public class LandingPageTest extends StartedCommerceTest {

    private View landing() {
        return activity.getBodyModule().getBaseView();
    }

    private void openLanding() {
        tap(body(), "home-choose-store");
        settle();
        // All four conditions are needed before reading the tabs and rows, because the page, its
        // tabs and its list appear at different times.
        idleUntil("the landing tabs", () -> "landing".equals(page()) && landing().findViewWithTag("pickup") != null
                && stores() != null && stores().getChildCount() > 0);
    }

    private TextView tab(String key) {
        return landing().findViewWithTag(key);
    }

    /**
     * The store list shown (the visible one, under the selected tab).
     */
    private RecyclerView stores() {
        return visibleList(landing());
    }

    /**
     * Depth-first search that skips any subtree whose root is not VISIBLE and returns the first
     * RecyclerView it meets, so a hidden tab's list is never returned. A RecyclerView is returned
     * without searching inside it.
     */
    private static RecyclerView visibleList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = visibleList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads one text per attached row. A row without the tag throws a NullPointerException, so
     * every row must carry it.
     */
    private static List<String> rows(RecyclerView list, String tag) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewWithTag(tag)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theTabsAreTheShippingTypesWithTheLastUsedOnePreselected() throws Exception {
        openLanding();
        assertEquals("A EMPORTER", tab("pickup").getText().toString());
        assertEquals("LIVRAISON", tab("delivery").getText().toString());
        // No type used yet: the first tab.
        assertTrue(tab("pickup").isSelected());
        assertFalse(tab("delivery").isSelected());
        assertEquals(List.of("Del Mazza Bastille", "Del Mazza Montparnasse"), rows(stores(), "store-title"));
        assertEquals(List.of("12 rue de la Roquette, 75011 Paris", "45 rue du Montparnasse, 75014 Paris"),
                rows(stores(), "store-address"));

        // Delivery used last, then the app started again.
        chooseStore("2", "delivery");
        // start(null) starts the activity again, and the delivery choice made before must carry
        // over for its tab to be preselected.
        start(null);
        openLanding();
        assertTrue(tab("delivery").isSelected());
        assertFalse(tab("pickup").isSelected());
        assertEquals(List.of("Del Mazza Bastille", "Del Mazza Montparnasse"), rows(stores(), "store-title"));
    }

    @Test
    public void aStoreTappedBecomesTheCartsStoreAndOpensItsMenu() throws Exception {
        openLanding();
        tab("delivery").performClick();
        // Waits for exactly two rows, the stores listed under delivery.
        idleUntil("the delivery stores", () -> stores() != null && stores().getChildCount() == 2);
        assertTrue(tab("delivery").isSelected());

        // Row 1 is the second store, Del Mazza Montparnasse, which is store 2.
        stores().getChildAt(1).performClick();
        idleUntil("the menu", () -> "menu".equals(page()));
        settle();

        assertEquals("2", valueOf("/context/current_store_id"));
        // The catalog key follows the chosen store: store_2 for store 2.
        assertEquals("store_2", valueOf("/context/mbv_commerce_plugin.current_catalog_key"));
        Cart cart = CommerceCenter.getInstance().getCart();
        assertEquals("2", cart.getRestaurant().getStore());
        assertEquals("delivery", cart.getShippingType().getShippingType());
    }
}
