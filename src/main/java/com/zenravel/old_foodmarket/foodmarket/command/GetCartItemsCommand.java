/*
 * Builds the cart page's data: it asks the commerce center to refresh the cart and, in the
 * callback, turns the cart into a list of line view models plus a formatted total. Both results
 * and the item total are set before the listener is told of success. A refresh failure is passed
 * on with the exception's error code as text.
 */
package com.zenravel.old_foodmarket.foodmarket.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cart page: the refreshed cart's lines as the view models OldGetCartCommand writes
 * (result "cartItems", the total being their number) and its formatted total (result "total").
 */
public class GetCartItemsCommand extends SimpleInstruction {

    public static final String RESULT_CART_ITEMS = "cartItems";
    public static final String RESULT_TOTAL = "total";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstructionListener listener) {
        CommerceCenter.getInstance().refreshCart(context, new Center.Callback<Cart>() {
            @Override
            public void success(Cart cart) {
                Map<String, IEntity> viewModels = cart.generateViewModels(context.getContext());
                // A null map of view models gives an empty list, so the total becomes 0; otherwise
                // the lines follow the map's iteration order.
                List<IEntity> lines = viewModels != null ? new ArrayList<>(viewModels.values()) : new ArrayList<IEntity>();
                setResult(RESULT_CART_ITEMS, lines);
                // A cart without a total yields a null result rather than an empty text.
                setResult(RESULT_TOTAL, cart.getTotal() != null ? cart.getTotal().getFormatted() : null);
                setTotal(lines.size());
                listener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                listener.receiveFailure(String.valueOf(e.getErrorCode()), e.getLocalizedMessage());
            }
        });
    }
}
