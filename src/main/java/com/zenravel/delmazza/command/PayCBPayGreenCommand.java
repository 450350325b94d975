/*
 * Starts a hosted payment. After checking the cart, the selected pickup slot and the payment mode
 * in the context, it checks the order out through the commerce center and opens the returned URL
 * in a web view dialog. Failures before the web view report code 676. The dialog's delegate ends
 * the command: success goes through commandsucceeded, while failure stores the action in
 * payment_result and fails with code 0. A progress dialog opens at the start, and the two report
 * overrides close it.
 */
package com.zenravel.delmazza.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.fragment.WebViewFragment;
import com.zenravel.delmazza.tools.DateTools;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Availability;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.text.ParseException;
import java.util.Date;

public class PayCBPayGreenCommand extends PutSingleVariableCommand {
    private static final String TAG = PayCBCommand.class.getName();
    private static final int ERROR_CODE_PAY_CB = 676;
    ProgressDialog mProgressDialog;
    String mToken;
    /**
     * Callback URL from the checkout response; it must be set before showWebView, which passes it
     * to the fragment.
     */
    private String mCallbackUrl;

    @Override
    protected void commandsucceeded(IMobyContext context, Object data) {
        super.commandsucceeded(context, data);
        hideProgressDialog();
    }

    @Override
    protected void commandFailed(IMobyContext context, int code, String message) {
        super.commandFailed(context, code, message);
        hideProgressDialog();
    }

    /**
     * Replaces any fragment tagged dialog with a new WebViewFragment in one transaction that is
     * added to the back stack; the delegate set here is what finishes the command.
     */
    protected void showWebView(IMobyActivity context, String url) {
        FragmentManager fm = context.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Remove the previous dialog, if any
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        WebViewFragment newFragment = new WebViewFragment();
        newFragment.setUrl(url);
        newFragment.setCallbackUrl(mCallbackUrl);
        newFragment.setListener(new WebViewFragment.WebViewDelegate() {
            @Override
            public void success() {
                commandsucceeded(context, getData());
            }

            @Override
            public void failure(String action) {
                // A failed write to payment_result is only printed; the command still fails with
                // code 0 and an empty message.
                try {
                    ContextUtils.putInContext(context.getContentAccessor(), "payment_result", action);
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
                commandFailed(context, 0, "");
            }
        });
        newFragment.show(ft, "dialog");
    }

    @Override
    protected void putInContext(final IMobyContext context, final Object data) {

        showProgressDialog(context.getContext());

        try {
            final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            ContextInstructionParamsVo contextInstructionParamsVo = (ContextInstructionParamsVo) data;

            final Cart cart = CommerceCenter.getInstance().getCart();

            if (cart == null) {
                Log.e(TAG, "putInContext: Cart is null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "Cart is null");
                return;
            }

            IEntity entity = ContextUtils.getEntityInContextByName(contentAccessor, "selectedhour");
            if (entity == null || !(entity instanceof Availability)) {
                Log.e(TAG, "putInContext: entity == null || !(entity instanceof Availability)");
                commandFailed(context, ERROR_CODE_PAY_CB, "!(entity instanceof Availability)");
                return;
            }

            // The value is cast to String; only null is treated as a missing payment mode.
            String paymentMode = (String)ContextUtils.getValueInContext(contentAccessor, "paymentmode");
            if (paymentMode == null) {
                Log.e(TAG, "Missing paymentmode");
                commandFailed(context, ERROR_CODE_PAY_CB, "Missing paymentmode");
                return;
            }

            // An unparsable slot label throws ParseException, which is caught below as a 676
            // failure.
            String pickUpTime = getPickUpTime(entity);
            final Center commerceCenter = CommerceCenter.getInstance();
            String orderId = cart.getOrderId();
            String amount = String.valueOf(cart.getTotal().getAmount());
            commerceCenter.checkout(context, orderId, pickUpTime, paymentMode, new Center.Callback<CheckoutResponse>() {
                @Override
                public void success(CheckoutResponse response) {
                    // The callback URL is saved before showWebView reads it for the fragment.
                    mCallbackUrl = response.getCallbackUrl();
                    showWebView((IMobyActivity) context, response.getUrl());
                }

                @Override
                public void failure(FMException error) {
                    Log.e(TAG, "failure: " + error.getLocalizedMessage());
                    commandFailed(context, ERROR_CODE_PAY_CB, error.getMessage());
                }
            });

        } catch (MobyKException e) {
            // Context-access and date-parsing errors end in a 676 failure with the exception
            // message.
            e.printStackTrace();
            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        } catch (ContextOperationException e) {
            e.printStackTrace();
            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        } catch (ParseException e) {
            e.printStackTrace();
            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        }
    }

    /**
     * Today's date plus the slot label, parsed as yyyy-MM-dd HH:mm and returned with seconds and a
     * zone offset, so a label of 14:00 ends in T14:00:00 followed by the offset.
     */
    private String getPickUpTime(final IEntity entity) throws ParseException {
        Date now = new Date();
        String pickUpTime = DateTools.getInstance().getString(now, "yyyy-MM-dd") + " " + ((Availability) entity).getLabel();
        Date date = DateTools.getInstance().getDate(pickUpTime, "yyyy-MM-dd HH:mm");
        return DateTools.getInstance().getString(date, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    private void showProgressDialog(Context context){
        // Reuses PayCBCommand's dialog; each call replaces the field, so only the latest dialog
        // can be hidden.
        mProgressDialog = new PayCBCommand.CustomProgressDialog(context);
        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        // Dismisses only a showing dialog, so repeated hides are harmless.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
