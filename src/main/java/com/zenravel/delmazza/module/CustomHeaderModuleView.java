/*
 * Draws a header whose elements and total height are pushed down by the status bar height. After
 * drawing it caches the back and clear-cart buttons, upper-cases the title and pins the separator
 * to the bottom. Each body update first decides whether to show the clear-cart button. That
 * happens only for the cart module, and only when a refreshed cart or, failing that, the locally
 * saved cart has at least one item. Any other module hides the button straight away.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.HeaderController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.delmazza.utils.ViewUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

public class CustomHeaderModuleView extends HeaderController<RelativeLayout> {
    /**
     * Compared case-insensitively with the incoming body's uid.
     */
    public static final String CART_MODULE_UID = "9604631a-bfe4-4f3f-b430-f4540f347dd3";
    public static final String BUTTON_CLEAR_CART_UID = "CBF076FD-749D-D452-10DC-5B77F79E7E7D";
    public static final String SEP_UID = "0E150C1B-09C8-E3F8-0256-DB3BD4361829";
    private static final String TAG = CustomHeaderModuleView.class.getName();
    private View backButton;
    private View clearCartButton;

    public CustomHeaderModuleView(IMobyActivity activity, HeaderModuleVo headerModuleVo, MobyController.PageLayoutManager layoutManager) {
        // Every element's top margin is increased by the status bar height. getOptimalHeaderHeight
        // adds the same amount, so the shifted content still fits.
        super(activity, headerModuleVo, new MobyController.RelativeLayoutPageManager(){
            @Override
            public RelativeLayout.LayoutParams generateLayoutParams(Context context, ModuleVo module, ElementVo element) {
                RelativeLayout.LayoutParams layoutParams = super.generateLayoutParams(context, module, element);
                // Shift elements below the status bar
                layoutParams.topMargin = layoutParams.topMargin + ViewUtils.getStatusBarHeight(context);
                return layoutParams;
            }
        });
    }

    @Override
    public boolean draw() {
        boolean drawResult = super.draw();

        if (drawResult) {
            // These lookups run only after a successful draw. Before that, clearCartButton is null
            // and displayClearButton returns early.
            backButton = getElementContainer().findViewWithTag("back");

            clearCartButton = getElementContainer().findViewWithTag(BUTTON_CLEAR_CART_UID);
            TextView label = (TextView) getElementContainer().findViewWithTag("title");
            if (label != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
                label.setLayoutParams(layoutParams);
                label.setAllCaps(true);
            }

            // The header must contain a view tagged SEP_UID, or this line throws. The separator's
            // top margin is dropped in favour of bottom alignment.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getElementContainer().findViewWithTag(SEP_UID).getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        return drawResult;
    }

    @Override
    public void updateWithBody(ModuleVo body, boolean back) {
        boolean forceBack = true;
        // A FORCE_BACK tag forces back to true. Otherwise the caller's value is passed through
        // unchanged.
        if (body.getTags().contains("FORCE_BACK"))
            back = forceBack;
        showOrHideClearButtonIfNeed(body);
        super.updateWithBody(body, back);
    }

    /**
     * Fallback used when the refresh fails or returns no cart. The button is shown only if the
     * saved cart has at least one item.
     */
    private void checkStoredCart() {
        Cart storedCart = Cart.getSavedCart(getContext());
        if (storedCart != null && storedCart.getCartItems() != null
                && storedCart.getCartItems().length > 0) {
            showClearButton();
        } else {
            Log.e(TAG, "checkStoredCart: storedCart == null ...");
            hideClearButton();
        }
    }

    private void showClearButton() {
        displayClearButton(true);
    }

    private void hideClearButton() {
        displayClearButton(false);
    }

    /**
     * Disabling and making the button INVISIBLE, rather than GONE, keeps its space in the layout,
     * so the other header elements do not move.
     */
    private void displayClearButton(boolean isEnabled) {
        if (this.clearCartButton == null) {
            Log.e(TAG, "displayClearButton: this.clearCartButton == null ...");
            return;
        }
        this.clearCartButton.setEnabled(isEnabled);
        if (isEnabled) {
            this.clearCartButton.setVisibility(View.VISIBLE);
        } else {
            this.clearCartButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void receiveContextUpdatedNotification(String event) {
        super.receiveContextUpdatedNotification(event);
    }

    /**
     * For the cart module, the refresh callback shows the button when the cart has items and hides
     * it when the cart is empty. It falls back to the saved cart on a null result or a failure.
     * For any other module, the button is hidden.
     */
    public void showOrHideClearButtonIfNeed(ModuleVo body) {
        if (body.getUid().equalsIgnoreCase(CART_MODULE_UID))
        CommerceCenter.getInstance().refreshCart(getMobyContext(), new Center.Callback<Cart>() {
            @Override
            public void success(Cart result) {
                if (result == null) {
                    Log.e(TAG, "success: cart == null ...");
                    checkStoredCart();
                } else if (result.getCartItems() != null && result.getCartItems().length > 0) {
                    showClearButton();
                } else {
                    hideClearButton();
                }
            }

            @Override
            public void failure(FMException error) {
                Log.e(TAG, "failure: " + error.getLocalizedMessage());
                checkStoredCart();
            }
        });
        else
            hideClearButton();
    }

    @Override
    public Integer getOptimalHeaderHeight() {
        // For example, a parent height of 56 px plus a 24 px status bar gives 80. The parent must
        // not return null, because unboxing happens on the addition.
        Integer viewHeight = super.getOptimalHeaderHeight();
        viewHeight += ViewUtils.getStatusBarHeight(getContext());
        return viewHeight;
    }
}
