/*
 * Makes sure a cart exists for the requested store and shipping type, then optionally sends a data
 * time for it. execute validates the arguments and reuses the current cart when it matches both.
 * Otherwise createCartData switches CommerceCenter to the new store and shipping type and
 * refreshes the cart to get an order id. Both paths meet in updateCartData, which either ends at
 * once or first posts the data time, and endingWithSuccess refreshes the cart and sets the total
 * to 1.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractCreateCartCommand;
import com.zenravel.mbv_commerce_plugin.exception.CommandException;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class CreateCartCommand extends AbstractCreateCartCommand {

    private static final String TAG = "CreateCartCommand";

    @Override
    public void execute(IMobyContext context, Map<String, Object> actionContext, SimpleInstruction.SimpleInstructionListener listener) {
        try {
            // We check validity of parameters
            validParams();

            // A match needs the store id to equal the cart restaurant's store and the shipping
            // type key to equal the cart's shipping type; for example, a request for store A with
            // type pickup against a cart for store A with type delivery goes to createCartData.
            Cart pCart = CommerceCenter.getInstance().getCart();

            // If cart for same store and same shipping type, then we update it with new parameters
            if (pCart != null && getStoreId().equals(pCart.getRestaurant().getStore()) && getShippingtype().getKey().equals(pCart.getShippingType().getShippingType()))
            {
                updateCartData(context , pCart.getOrderId(), ApplicationUtils.getDeviceUuid(context), listener);
            } else {
                createCartData(context, listener);
            }

        } catch (CommandException e) {
            // Validation errors become a listener failure carrying the exception's code and
            // message, for example STORE_ID_EMPTY with "Missing store id".
            Log.d(TAG, e.getLocalizedMessage(), e);
            listener.receiveFailure(e.getErrorCode(), e.getErrorMessage());
        } catch (ContextOperationException e) {
            e.printStackTrace();
            // Context errors are not reported to the listener; they are rethrown to the caller as
            // a PluginError.
            throw new PluginError(e.getLocalizedMessage(), e);
        }
    }

    /**
     * The store id must be non-empty and the shipping type non-null; the checks run in that order,
     * so with both missing only STORE_ID_EMPTY is reported.
     */
    protected void validParams() throws CommandException {
        if (getStoreId() == null || getStoreId().isEmpty()) {
            throw new CommandException(ErrorCodes.STORE_ID_EMPTY.getErrorCode(), "Missing store id");
        }
        if (getShippingtype() == null) {
            throw new CommandException(ErrorCodes.SHIPPING_TYPE_EMPTY.getErrorCode(), "Missing shipping type");
        }
    }

    protected void createCartData(final IMobyContext iMobyContext, final SimpleInstruction.SimpleInstructionListener listener) throws ContextOperationException {
        // These updates are made before refreshCart, whose result supplies the order id used
        // below.
        CommerceCenter.getInstance().updateRestaurant(iMobyContext.getContext(),getStoreId());
        CommerceCenter.getInstance().updateShippingType(iMobyContext, getShippingtype());

        // The callback form of refreshCart is used because the order id comes only from the
        // refreshed cart; on failure handleFMError reports the error and updateCartData is not
        // called.
        CommerceCenter.getInstance().refreshCart(iMobyContext, new Center.Callback<Cart>() {
            @Override
            public void success(Cart pData) {
                String orderId = pData.getOrderId();
                updateCartData(iMobyContext, orderId, ApplicationUtils.getDeviceUuid(iMobyContext), listener);
            }

            @Override
            public void failure(FMException pE) {
                CommerceCenter.getInstance().handleFMError(TAG, pE, listener);
            }
        });
    }


    protected void endingWithSuccess(IMobyContext iMobyContext, SimpleInstruction.SimpleInstructionListener listener) {
        CommerceCenter.getInstance().refreshCart(iMobyContext);
        setTotal(1);
        listener.receiveSuccess();
    }

    protected void updateCartData(
            final IMobyContext iMobyContext,
            String cartOrderId, String deviceUUID,
            final SimpleInstruction.SimpleInstructionListener simpleInstructionListener
    ) {

        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()){
            Log.d(TAG, "mDataTime" + getDataTime());
        }

        final String dataTime = getDataTime();

        // With no data time there is nothing to send, but the command still succeeds, refreshing
        // the cart and setting the total to 1.
        if (dataTime == null || dataTime.isEmpty()) {
            endingWithSuccess(iMobyContext, simpleInstructionListener);
            return;
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("data[time]", dataTime);

        CommerceCenter.getInstance().updateCartData(
                iMobyContext,
                cartOrderId,
                deviceUUID,
                body,
                new Center.Callback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse response) {
                endingWithSuccess(iMobyContext, simpleInstructionListener);
            }

            @Override
            public void failure(FMException pE) {
                // The cart is refreshed on failure too, before handleFMError reports to the
                // listener.
                CommerceCenter.getInstance().refreshCart(iMobyContext);
                CommerceCenter.getInstance().handleFMError(TAG, pE, simpleInstructionListener);
            }
        });
    }

}
