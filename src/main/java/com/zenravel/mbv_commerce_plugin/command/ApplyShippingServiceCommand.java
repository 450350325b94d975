/*
 * Sends the chosen shipping service for an order: time, optional id, comment and cutlery flag,
 * plus, for delivery, either a saved profile id or the fields of a new address. execute finds the
 * order id from the argument or the current cart. applyShipping then validates the inputs, builds
 * a map whose keys use bracketed field names and posts it through CommerceCenter. The current
 * screen is locked at the start of applyShipping and unlocked on each exit: missing time, invalid
 * phone, server success and server failure.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.MBVCommerceErrorMessages;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractApplyShippingServiceCommand;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.mk_commons_plugin.utils.MKCommonsStringUtils;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class ApplyShippingServiceCommand extends AbstractApplyShippingServiceCommand {

    /**
     * Used as the log tag and passed to handleFMError as the source name.
     */
    String commandName = "ApplyShippingServiceCommand";

    @Override
    public void execute(IMobyContext context, Map<String, Object> actionContext, SimpleInstruction.SimpleInstructionListener listener) {
        String mOrderId = getOrderId();
        // The explicit order id comes first, then the current cart's id; with neither,
        // ORDER_ID_EMPTY is reported and the screen is never locked.
        if (mOrderId == null || mOrderId.isEmpty() ){
            mOrderId = CommerceCenter.getInstance().getCart() != null ? CommerceCenter.getInstance().getCart().getOrderId() : null;
            if(mOrderId == null || mOrderId.isEmpty()){
                listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(),ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            } else {
                applyShipping(context,mOrderId, getUid(), listener);
            }
        } else {
            applyShipping(context,mOrderId, getUid(), listener);
        }


    }

    /**
     * orderId is non-empty when called from execute; uid is forwarded untouched to
     * CommerceCenter.applyShipping.
     */
    public void applyShipping(final IMobyContext iMobyContext, final String orderId, String uid , final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        lockCurrentScreen(iMobyContext.getContext());
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "mShippingServiceId" + getShippingServiceId());
            Log.d(commandName, "mShippingServiceTime" + getShippingServiceTime());
            Log.d(commandName, "mShippingServiceComment" + getShippingServiceComment());
            Log.d(commandName, "mShippingServiceType" + getShippingServiceType());
        }
       final String type = getShippingServiceType();
        String shippingServiceId = getShippingServiceId();
        String shippingServiceTime = getShippingServiceTime();
        String profileId = getProfileId();
        String profileAddress = getProfileAddress();
        String profileContact = getProfileContact();
        String profileComplement = getProfileComplement();
        String profilePhone = getProfilePhone();
        String profileLabel = getProfileLabel();
        // Boolean, not boolean: null means the argument was not given, and then no user_phone_save
        // key is sent.
        Boolean saveUserPhone = getSavePhoneIntoUserProfile();

        // Time is the only required field; without it no request is made, and the screen is
        // unlocked and the cart refreshed before SHIPPING_SERVICEIDMISSING is reported.
        if (shippingServiceTime == null || shippingServiceTime.isEmpty()) {
            unlockCurrentScreen(iMobyContext.getContext());
            CommerceCenter.getInstance().refreshCart(iMobyContext);
            simpleInstructionListener.receiveFailure(ErrorCodes.SHIPPING_SERVICEIDMISSING.getErrorCode(), ErrorCodes.SHIPPING_SERVICEIDMISSING.getErrorCode());
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("shipping_service[time]", shippingServiceTime);
        if (shippingServiceId != null && !shippingServiceId.isEmpty()) {
            body.put("shipping_service[id]", shippingServiceId);
        }
        String comment = getShippingServiceComment();
        if (comment != null && !comment.isEmpty()) {
            body.put("shipping_service[comment]", comment);
        }
        Boolean cutlery = getNeedCutlery();
        // Cutlery defaults to true and becomes false only when the argument is explicitly false,
        // so a null argument leaves true in the body.
        body.put("shipping_service[cutlery]", true);
        if (cutlery != null) {
           if (cutlery){
               body.put("shipping_service[cutlery]", true);
           } else {
               body.put("shipping_service[cutlery]", false);
           }
        }

        // Profile fields are sent only for the exact type "delivery"; any other type, including
        // null, gets only the shipping_service keys.
        if ("delivery".equals(type)) {
            // A saved profile id takes precedence: when it is present, label, address, complement,
            // contact, phone and the save flag are all left out.
            if (profileId != null && !profileId.isEmpty()) {
                body.put("profile[id]", profileId);
            } else {
                if (profileLabel != null && !profileLabel.isEmpty()) {
                    body.put("profile[label]", profileLabel);
                }
                if (profileAddress != null && !profileAddress.isEmpty()) {
                    body.put("profile[address]", profileAddress);
                }
                if (profileComplement != null && !profileComplement.isEmpty()) {
                    body.put("profile[complement]", profileComplement);
                }
                if (profileContact != null && !profileContact.isEmpty()) {
                    body.put("profile[contact]", profileContact);
                }
                if (profilePhone != null && !profilePhone.isEmpty()) {
                    // An empty phone is skipped entirely, while a non-empty one failing
                    // isValidPhoneNumber stops with PHONE_IS_UNVALID before any request; unlike
                    // the missing-time case, the cart is not refreshed here.
                    if(!MKCommonsStringUtils.isValidPhoneNumber(profilePhone)){
                        unlockCurrentScreen(iMobyContext.getContext());
                        simpleInstructionListener.receiveFailure(ErrorCodes.PHONE_IS_UNVALID.getErrorCode(), MBVCommerceErrorMessages.getPhoneErrorMessage());
                        return;
                    } else {
                        body.put("profile[phone]", profilePhone);
                    }
                }
                if (saveUserPhone != null) {
                    body.put("profile[user_phone_save]", saveUserPhone);
                }
            }
        }

        // Both outcomes unlock the screen and refresh the cart; success also sets the result total
        // to 1 before signalling.
        CommerceCenter.getInstance().applyShipping(iMobyContext, orderId, uid , body, new Center.Callback<CheckoutResponse>() {


            @Override
            public void success(CheckoutResponse pCheckoutResponse) {
                unlockCurrentScreen(iMobyContext.getContext());
                CommerceCenter.getInstance().refreshCart(iMobyContext);
                setTotal(1);
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                unlockCurrentScreen(iMobyContext.getContext());
                CommerceCenter.getInstance().refreshCart(iMobyContext);
                CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
            }
        });
    }
}
