/*
 * Works out which order to query, then fetches that order's shipping methods and publishes them.
 * execute prefers the order id from the base class. If that id is null or empty, it falls back to
 * the order id of the cart held by CommerceCenter, and it fails with ORDER_ID_EMPTY when neither
 * source yields one. The success callback sets the method list, the first valid method and the
 * total before signalling success.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetShippingMethodsCommand;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.Map;

public class GetShippingMethodsCommand extends AbstractGetShippingMethodsCommand {

    String commandName = "GetShippingMethodsCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        String orderId = getOrderid();
        if(orderId != null && !orderId.isEmpty()) {
            getShippingMethods(context, orderId, listener);
        } else {
            // The cart is checked for null before its order id is read, so a missing cart counts
            // the same as a missing order id.
            String cartOrderId = CommerceCenter.getInstance().getCart() != null ? CommerceCenter.getInstance().getCart().getOrderId() : null;
            if(cartOrderId != null && !cartOrderId.isEmpty()) {
                getShippingMethods(context, cartOrderId, listener);
            } else {
                listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(), ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            }
        }
    }

    /**
     * Can be called directly with a known order id, which skips the fallback to the cart in
     * execute.
     */
    public void getShippingMethods(final IMobyContext context, String orderId,
                                   final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {

        CommerceCenter.getInstance().getShippingMethods(context, orderId, new Center.Callback<ArrayList<ShippingMethod>>() {
            @Override
            public void success(ArrayList<ShippingMethod> shippingMethods) {
                setResultShippingMethods(shippingMethods);
                // Scans the methods in list order and stops at the first one whose getValid is
                // true. For example, valid flags [false, true, true] select the second method. If
                // no method is valid, the first-available result stays unset.
                for (ShippingMethod sm : shippingMethods) {
                    if (sm.getValid()) {
                        setResultFirstMethodAvailable(sm);
                        break;
                    }
                }
                // The total counts every returned method, invalid ones included.
                setTotal(shippingMethods.size());
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                // No logging happens on this path; the exception goes straight to handleFMError.
                CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
            }
        });
    }

}
