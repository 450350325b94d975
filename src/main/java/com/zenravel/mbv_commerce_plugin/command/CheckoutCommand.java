/*
 * Starts payment for an order: execute finds the order id, checkout posts the selected payment
 * type through CommerceCenter, and the response decides the next step. An "ONSITE" payment
 * completes at once. Any other type needs both a payment URL and a callback URL from the response,
 * and these are shown in a WebViewFragment dialog whose delegate reports the final result.
 * mCallbackUrl is written in the checkout success callback and read by showWebView, so it must be
 * set before showWebView runs.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractCheckoutCommand;
import com.zenravel.delmazza.fragment.WebViewFragment;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class CheckoutCommand extends AbstractCheckoutCommand {

    String commandName = "CheckoutCommand";
    String mToken;
    ProgressDialog mProgressDialog;
    private String mCallbackUrl;

    @Override
    public void execute(IMobyContext context, Map<String, Object> actionContext, SimpleInstruction.SimpleInstructionListener listener) {
        // The explicit order id comes first, then the current cart's id; with neither,
        // ORDER_ID_EMPTY is reported before the screen is locked.
        String mOrderId = getOrderId();
        if (mOrderId == null || mOrderId.isEmpty() ){
            mOrderId = CommerceCenter.getInstance().getCart() != null ? CommerceCenter.getInstance().getCart().getOrderId() : null;
            if(mOrderId == null || mOrderId.isEmpty()){
                listener.receiveFailure(ErrorCodes.ORDER_ID_EMPTY.getErrorCode(),ErrorCodes.ORDER_ID_EMPTY.getErrorCode());
            } else {
                checkout(context,mOrderId, getUid(), listener);
            }
        } else {
            checkout(context,mOrderId, getUid(), listener);
        }
    }



    /**
     * The screen stays locked until validation fails or the server answers; each path through this
     * method and its callback unlocks it, and this happens before any web view is shown.
     */
    public void checkout(final IMobyContext iMobyContext, final String orderId, String uid, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        lockCurrentScreen(iMobyContext.getContext());
        // A missing payment type argument is a missing id, not a crash with the screen locked.
        final String paymentTypeId = getPaymentType() != null ? getPaymentType().getId() : null;
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "paymentTypeId" + paymentTypeId);
        }

        // With an empty payment id no request is sent; the cart is refreshed and
        // SHIPPING_SERVICEIDMISSING is reported.
        if (paymentTypeId == null || paymentTypeId.isEmpty()) {
            unlockCurrentScreen(iMobyContext.getContext());
            CommerceCenter.getInstance().refreshCart(iMobyContext);
            simpleInstructionListener.receiveFailure(ErrorCodes.SHIPPING_SERVICEIDMISSING.getErrorCode(), ErrorCodes.SHIPPING_SERVICEIDMISSING.getErrorCode());
            return;
        }

        HashMap<String, Object> body = new HashMap<>();
        // The request body holds only the payment type id, for example {"payment_type": "ONSITE"}.
        body.put("payment_type", paymentTypeId);

        CommerceCenter.getInstance().checkout(iMobyContext, orderId, uid, body, new Center.Callback<CheckoutResponse>() {


            @Override
            public void success(CheckoutResponse pCheckoutResponse) {
                unlockCurrentScreen(iMobyContext.getContext());
                // contentEquals is case-sensitive, so only the exact string "ONSITE" takes the
                // immediate-success path; "onsite" would go to the web view branch.
                if (paymentTypeId.contentEquals("ONSITE")) {
                    // payment on site: refresh the cart and finish
                    CommerceCenter.getInstance().refreshCart(iMobyContext);
                    setResultOrderId(orderId);
                    simpleInstructionListener.receiveSuccess();
                } else {

                    if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
                        Log.d(commandName, "callback" + pCheckoutResponse.getCallbackUrl());
                        Log.d(commandName, "url" + pCheckoutResponse.getUrl());
                    }

                    String callbackUrl = pCheckoutResponse.getCallbackUrl();
                    String url = pCheckoutResponse.getUrl();

                    // Both URLs are required for the web payment; if either is null or empty, the
                    // cart is refreshed and PAYMENT_CALLBACKMISSING is reported, with the screen
                    // already unlocked.
                    if (callbackUrl == null || callbackUrl.isEmpty() || url == null || url.isEmpty()) {
                        CommerceCenter.getInstance().refreshCart(iMobyContext);
                        simpleInstructionListener.receiveFailure(ErrorCodes.PAYMENT_CALLBACKMISSING.getErrorCode(), ErrorCodes.PAYMENT_CALLBACKMISSING.getErrorCode());
                        return;
                    }
                    // Kept in the field rather than passed as an argument because showWebView
                    // reads it from there.
                    mCallbackUrl = callbackUrl;
                    showWebView((IMobyActivity) iMobyContext, url, orderId, simpleInstructionListener);
                }

            }

            @Override
            public void failure(FMException e) {
                unlockCurrentScreen(iMobyContext.getContext());
                CommerceCenter.getInstance().refreshCart(iMobyContext);
                CommerceCenter.getInstance().handleFMError(commandName, e , simpleInstructionListener);
            }
        });
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one such
     * payment dialog is shown; the transaction is put on the back stack before show commits it.
     */
    protected void showWebView(final IMobyActivity context, final String url, final String orderId, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        FragmentManager fm = context.getActivity().getSupportFragmentManager();
        // Create and show the dialog.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        WebViewFragment newFragment = new WebViewFragment();
        newFragment.setUrl(url);
        newFragment.setCallbackUrl(mCallbackUrl);
        newFragment.setListener(new WebViewFragment.WebViewDelegate() {
            @Override
            public void success() {   //set total of result
                // A completed web payment sets the total to 0 and records the order id; unlike the
                // onsite path, the cart is not refreshed here.
                setTotal(0);
                setResultOrderId(orderId);
                simpleInstructionListener.receiveSuccess();
                return;
            }

            @Override
            public void failure(String result) {

                try {
                    // The raw result is stored in the context under payment_result before it is
                    // mapped; a failure to store it is only printed and does not stop the listener
                    // call.
                    ContextUtils.putInContext(context.getContentAccessor(), "payment_result", result);
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
                // Only the exact string "refused" maps to PAYMENT_RESULTREFUSED; every other
                // result, including an empty one, is reported as cancelled.
                if (result.contentEquals("refused")){
                    simpleInstructionListener.receiveFailure(ErrorCodes.PAYMENT_RESULTREFUSED.getErrorCode(), ErrorCodes.PAYMENT_RESULTREFUSED.getErrorCode());
                } else {
                    simpleInstructionListener.receiveFailure(ErrorCodes.PAYMENT_RESULTCANCELLED.getErrorCode(), ErrorCodes.PAYMENT_RESULTCANCELLED.getErrorCode());
                }
            }
        });
        newFragment.show(ft, "dialog");
    }



}
