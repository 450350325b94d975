/*
 * Checks the footer's cart badge and the return home. The badge test picks store 1, adds two of
 * product 103 and expects the badge to read 2. It then clears the cart through CommerceCenter and
 * polls until the badge hides. The home test goes one page deep in the cart tab and runs
 * GoToHomeCommand as an instruction action. It checks that home shows with its tab selected, and
 * that the cart tab's history is empty.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The app's own header (CustomHeaderModuleView) and footer (CustomFooterModuleView), and the
 * return home (GoToHomeCommand).
 */
public class HeaderFooterTest extends StartedCommerceTest {

    /**
     * The cart page's module id, which page() reports when the cart tab shows its root page.
     */
    private static final String CART = CustomHeaderModuleView.CART_MODULE_UID;

    /**
     * The footer's cart badge: its only text that is not a tab.
     */
    private TextView badge() {
        // Only the footer's direct children are scanned. The tabs are TextViews too, so they are
        // left out by type, which leaves the badge.
        for (int i = 0; i < footer().getChildCount(); i++) {
            View child = footer().getChildAt(i);
            if (child instanceof TextView && !(child instanceof FooterNavElementView)) {
                return (TextView) child;
            }
        }
        throw new AssertionError("No cart badge");
    }

    @Test
    public void theBadgeCountsTheCartItemsAndHidesOnceTheCartIsCleared() throws Exception {
        chooseStore("1", "pickup");
        assertEquals(View.GONE, badge().getVisibility());

        addLine("103", 2);
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());

        // The clear is awaited through its callback before polling, because the badge changes only
        // after the cart has been updated.
        StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().clearCart(activity, cb)).value();
        idleUntil("the badge to hide", () -> badge().getVisibility() == View.GONE);
    }

    @Test
    public void goToHomeFromADeepPageOfAnotherTabShowsHomeWithEveryHistoryCleared() throws Exception {
        tap(footer(), "tab-cart");
        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");

        execute(new JSONObject().put("type", "instruction").put("customClass", "GoToHomeCommand"));
        idle();
        assertEquals("home", page());
        assertEquals(1, activity.getFooterModule().getActualIndex());
        assertTrue(footer().findViewWithTag("tab-home").isSelected());

        tap(footer(), "tab-cart");
        assertEquals(CART, page());
        // History 6 belongs to the cart tab, whose footer index is 6 in NavigationTest. A size of
        // 0 means the cart tab reopened at its root page.
        assertEquals(0, activity.getHistory().size(6));
    }
}
