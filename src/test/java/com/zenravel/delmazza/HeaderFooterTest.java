package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.delmazza.utils.ViewUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The app's own header (CustomHeaderModuleView) and footer (CustomFooterModuleView), and the
 * return home (GoToHomeCommand).
 */
public class HeaderFooterTest extends StartedCommerceTest {

    private static final String CART = CustomHeaderModuleView.CART_MODULE_UID;

    private ViewGroup header() {
        return activity.getHeaderModule().getElementContainer();
    }

    /**
     * The footer's cart badge: its only text that is not a tab.
     */
    private TextView badge() {
        for (int i = 0; i < footer().getChildCount(); i++) {
            View child = footer().getChildAt(i);
            if (child instanceof TextView && !(child instanceof FooterNavElementView)) {
                return (TextView) child;
            }
        }
        throw new AssertionError("No cart badge");
    }

    @Test
    public void theHeaderShowsItsTitleUpperCaseBelowTheStatusBarAndBackOnADeeperPage() {
        assertEquals("ACCUEIL", headerTitle());
        int statusBar = ViewUtils.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, ((RelativeLayout.LayoutParams) header().findViewWithTag("title").getLayoutParams()).topMargin);

        tap(footer(), "tab-cart");
        assertEquals("PANIER", headerTitle());
        assertEquals(View.GONE, header().findViewWithTag("back").getVisibility());
        tap(activity.getBodyModule().getCustomBar().getBaseView(), "cart-order");
        assertEquals("RETRAIT ET PAIEMENT", headerTitle());
        tap(header(), "back");
        assertEquals(CART, page());
        assertEquals(View.GONE, header().findViewWithTag("back").getVisibility());
    }

    @Test
    public void theBadgeCountsTheCartItemsAndTheHeaderButtonOfTheCartPageClearsThem() throws Exception {
        chooseStore("1", "pickup");
        assertEquals(View.GONE, badge().getVisibility());

        addLine("103", 2);
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());

        View clearCart = header().findViewWithTag(CustomHeaderModuleView.BUTTON_CLEAR_CART_UID);
        assertTrue(clearCart.getVisibility() != View.VISIBLE);
        tap(footer(), "tab-cart");
        idleUntil("the clear-cart button", () -> clearCart.getVisibility() == View.VISIBLE);

        clearCart.performClick();
        idleUntil("the badge to hide", () -> badge().getVisibility() == View.GONE);
        idleUntil("the clear-cart button to hide", () -> clearCart.getVisibility() != View.VISIBLE);
        assertEquals(0, CommerceCenter.getInstance().getCart().getNbItem(activity));
        assertEquals(CART, page());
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
        assertEquals(0, activity.getHistory().size(6));
    }
}
