/*
 * Links the profile id from the base class to an order. execute chooses the order id from the base
 * class when it is non-empty, otherwise from the cart held by CommerceCenter, and otherwise fails
 * with ORDER_ID_EMPTY. linkProfileToOrder then requires a non-empty profile id and fails with
 * PROFILE_IDMISSING when there is none. The profile id travels both as a call argument and as
 * profile_id in the request data. The Boolean delivered on success is ignored. A failure is logged
 * and passed to handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractLinkProfileToOrderCommand;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class LinkProfileToOrderCommand extends AbstractLinkProfileToOrderCommand {

    private static final String TAG = LinkProfileToOrderCommand.class.getName();
    String commandName = "LinkProfileToOrderCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        // The order id is resolved before the profile id is checked, so when both are missing the
        // listener receives ORDER_ID_EMPTY.
        String mOrderId = getOrderId();
        if(mOrderId != null && !mOrderId.isEmpty()) {
            linkProfileToOrder(context, mOrderId, listener);
        } else {
            // Fallback: a null cart and a null or empty cart order id both end in ORDER_ID_EMPTY.
            String cartOrderId = CommerceCenter.getInstance().getCart() != null ? CommerceCenter.getInstance().getCart().getOrderId() : null;
            if(cartOrderId != null && !cartOrderId.isEmpty()) {
                linkProfileToOrder(context, cartOrderId, listener);
            } else {
                listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(), ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            }
        }
    }

    /**
     * Can be called directly with a resolved order id; it validates only the profile id.
     */
    public void linkProfileToOrder(final IMobyContext context,
                                   final String orderId,
                                   final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {

        String profileId = getProfileId();
        if(profileId != null && !profileId.isEmpty()) {
            HashMap<String, Object> data = new HashMap<>();
            // The same profile id also goes to linkProfileToOrder as a separate argument.
            data.put("profile_id", profileId);

            CommerceCenter.getInstance().linkProfileToOrder(context, profileId, orderId, data, new Center.Callback<Boolean>() {
                @Override
                public void success(Boolean aBoolean) {
                    // The Boolean is not inspected; any success callback counts as success.
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    if (e != null) {
                        Log.e(TAG, "failure: " + e.getMessage());
                    }
                    CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
                }
            });
        } else {
            simpleInstructionListener.receiveFailure(ErrorCodes.PROFILE_IDMISSING.getErrorCode(), ErrorCodes.PROFILE_IDMISSING.getErrorCode());
        }
    }
}
