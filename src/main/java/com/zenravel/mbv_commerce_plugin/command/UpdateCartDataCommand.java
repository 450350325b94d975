/*
 * Sends a time, an optional comment and a cutlery choice for an order, then reloads the cart.
 * execute takes the order id from the base class or, failing that, from the cart in
 * CommerceCenter, and fails with ORDER_ID_EMPTY when neither has one. The base-class uid is passed
 * along unchanged. updateCartData requires a non-empty time. On each of its three outcomes
 * (success, server failure, missing time) it starts a cart refresh before telling the listener.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractUpdateCartDataCommand;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class UpdateCartDataCommand extends AbstractUpdateCartDataCommand {

    String commandName = "UpdateCartDataCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        String orderId = getOrderId();
        if (orderId != null && !orderId.isEmpty()) {
            updateCartData(context, orderId, getUid(), listener);
        } else {
            // The cart is checked for null first, so a missing cart and a missing cart order id
            // both lead to ORDER_ID_EMPTY.
            String cartOrderId = CommerceCenter.getInstance().getCart() != null ? CommerceCenter.getInstance().getCart().getOrderId() : null;
            if (cartOrderId != null && !cartOrderId.isEmpty()) {
                updateCartData(context, cartOrderId, getUid(), listener);
            } else {
                listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(), ErrorCodes.ORDER_ID_EMPTY.getErrorCode());

            }
        }
    }

    /**
     * Can be called directly with a resolved order id; it validates only the time.
     */
    public void updateCartData(final IMobyContext context,
                               final String cartOrderId,
                               final String uid,
                               final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {

        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "mDataTime" + getDataTime());
            Log.d(commandName, "mDataComment" + getDataComment());
        }

        // The time is mandatory. Without it no request is made and SHIPPING_SERVICEDATETIMEMISSING
        // is returned.
        String dataTime = getDataTime();
        if (dataTime != null && !dataTime.isEmpty()) {

            HashMap<String, Object> data = new HashMap<>();

            // Request keys use the bracketed data[...] form.
            data.put("data[time]", dataTime);
            String dataComment = getDataComment();
            // The comment is sent only when it is non-empty, and is otherwise left out.
            if (dataComment != null && !dataComment.isEmpty()) {
                data.put("data[comment]", dataComment);
            }

            Boolean dataCutlery = getDataCutlery();

            // Cutlery defaults to true and only a non-null getDataCutlery overrides it: null gives
            // true, false gives false, and true gives true.
            data.put("data[cutlery]", true);
            if (dataCutlery != null) {
                if (dataCutlery) {
                    data.put("data[cutlery]", true);
                } else {
                    data.put("data[cutlery]", false);
                }
            }

            CommerceCenter.getInstance().updateCartData(context, cartOrderId, uid, data, new Center.Callback<CheckoutResponse>() {
                @Override
                public void success(CheckoutResponse checkoutResponse) {
                    // The refresh is started without waiting for it; the total is then set to 1
                    // and success signalled.
                    CommerceCenter.getInstance().refreshCart(context);
                    setTotal(1);
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    // The cart is refreshed even after a failed update, before the error is
                    // handled.
                    CommerceCenter.getInstance().refreshCart(context);
                    CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
                }
            });
        } else {
            // The refresh also runs on this path, even though no update request was sent.
            CommerceCenter.getInstance().refreshCart(context);
            simpleInstructionListener.receiveFailure(ErrorCodes.SHIPPING_SERVICEDATETIMEMISSING.getErrorCode(), ErrorCodes.SHIPPING_SERVICEDATETIMEMISSING.getErrorCode());
        }

    }
}
