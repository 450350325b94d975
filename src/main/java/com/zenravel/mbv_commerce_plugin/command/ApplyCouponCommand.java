/*
 * Finds the order id, reads the coupon code from the screen's context store and passes both to
 * CommerceCenter.applyCoupon, which reports back to the instruction listener through a callback.
 * On success the shared cart is refreshed before success is signalled, and server errors are
 * turned into listener failures by CommerceCenter.handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractApplyCouponCommand;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.command.deprecated.OldApplyCouponCommand;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Map;

/**
 * Applies the coupon of the context variable selected_coupon_code to the cart (the order id
 * argument, else the current cart), then refreshes the cart.
 */
public class ApplyCouponCommand extends AbstractApplyCouponCommand {

    private final static String TAG = OldApplyCouponCommand.class.getName();
    /**
     * Error code reported, as a string, when the coupon code cannot be read from the context
     * store.
     */
    private final static int GET_APPLY_COUPON_ERROR_CODE = 0x303;
    public ApplyCouponCommand() {
    }
    @Override
    public void execute(final IMobyContext context, Map<String, Object> actionContext, final SimpleInstruction.SimpleInstructionListener listener) {
        // The explicit order id argument wins, and the current cart's id is only a fallback; the
        // cart is null-checked because no cart may exist yet.
        String orderId = getOrderId();
        if ((orderId == null || orderId.isEmpty()) && CommerceCenter.getInstance().getCart() != null) {
            orderId = CommerceCenter.getInstance().getCart().getOrderId();
        }
        // With both sources empty no request is made, and the listener gets ORDER_ID_EMPTY as both
        // code and message.
        if (orderId == null || orderId.isEmpty()) {
            listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(), ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            return;
        }
        try {
            // A null code is passed to applyCoupon as it is; only a ContextOperationException from
            // this read is caught below.
            String code = (String) ContextUtils.getValueInContext(context.getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_COUPON_CODE);
            CommerceCenter.getInstance().applyCoupon(context, orderId, code, new Center.Callback<OldOrderDetail>() {
                @Override
                public void success(OldOrderDetail orderDetail) {
                    // This refreshCart overload takes no callback, so success is reported without
                    // waiting on any result of the refresh.
                    CommerceCenter.getInstance().refreshCart(context);
                    listener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    CommerceCenter.getInstance().handleFMError(TAG, e, listener);
                }
            });
        } catch (ContextOperationException e) {
            listener.receiveFailure(String.valueOf(GET_APPLY_COUPON_ERROR_CODE), e.getLocalizedMessage());
        }
    }

}
