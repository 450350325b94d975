/*
 * Before anything else, a cart with a non-null order id must exist; otherwise the command fails
 * with ORDER_ID_EMPTY. The coupon code is read from the context content accessor, and the removal
 * request runs against the cart's order. On success a cart refresh is started without a callback
 * and success is signalled immediately, so the listener does not wait for the reload. A failed
 * context read is reported as UNHANDLED_SERVER_ERROR along with the exception's message.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractRemoveCouponCommand;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Map;

/**
 * Removes the coupon of the context variable selected_coupon_code from the current cart, then
 * refreshes the cart.
 */
public class RemoveCouponCommand extends AbstractRemoveCouponCommand {

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        Cart cart = CommerceCenter.getInstance().getCart();
        // Only a null cart or a null order id is rejected here; an empty order id is not checked.
        if (cart == null || cart.getOrderId() == null) {
            listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(), ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            return;
        }
        try {
            // Reading the variable can throw ContextOperationException, which the catch below
            // handles. The value is cast to String before it reaches removeCoupon.
            String code = (String) ContextUtils.getValueInContext(context.getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_COUPON_CODE);
            CommerceCenter.getInstance().removeCoupon(context, cart.getOrderId(), code, new Center.Callback<OldOrderDetail>() {
                @Override
                public void success(OldOrderDetail orderDetail) {
                    // The refresh is only started here; success is signalled without waiting for
                    // it to finish.
                    CommerceCenter.getInstance().refreshCart(context);
                    listener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    CommerceCenter.getInstance().handleFMError("RemoveCouponCommand", e, listener);
                }
            });
        } catch (ContextOperationException e) {
            // Unlike the other failure paths, the second argument is the exception message rather
            // than the error code.
            listener.receiveFailure(ErrorCodes.UNHANDLED_SERVER_ERROR.getErrorCode(), e.getLocalizedMessage());
        }
    }

}
