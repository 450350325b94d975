/*
 * The instruction reads no arguments of its own. A subclass builds the cart and publishes it
 * through six named results, one setter per result key.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel;
import com.zenravel.mbv_commerce_plugin.entity.FooterLineItems;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The arguments and results of the get cart instruction.
 */
public abstract class AbstractGetCartCommand extends SimpleInstruction {

    protected void setResultCartItemViewModelList(ArrayList<CartItemViewModel> value) {
        setResult("cartItemViewModelList", value);
    }

    protected void setResultCartTotalPriceFormatted(String value) {
        setResult("cartTotalPriceFormatted", value);
    }

    /**
     * The item count is published as text, not as a number, like the formatted total above it.
     */
    protected void setResultCartNumberOfItems(String value) {
        setResult("cartNumberOfItems", value);
    }

    protected void setResultCartId(String value) {
        setResult("cartId", value);
    }

    protected void setResultLineItemsFooter(FooterLineItems value) {
        setResult("lineItemsFooter", value);
    }

    /**
     * Rows and footer are separate results. The rows accept any List, while the view models above
     * require an ArrayList.
     */
    protected void setResultLineItemsRows(List<OrderItem> value) {
        setResult("lineItemsRows", value);
    }
}
