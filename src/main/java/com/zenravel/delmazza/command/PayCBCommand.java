/*
 * Checks what a card payment needs (the cart, the selected pickup slot and the stored card
 * fields), then requests a payment token from the commerce center. Each failed check logs, reports
 * failure with code 675 and returns, and checked exceptions end the same way. The token request is
 * asynchronous and both of its callbacks end the command; the success callback stores the token
 * and then reports failure with code 95673. A progress dialog opens when putInContext starts, and
 * the commandsucceeded and commandFailed overrides close it.
 */
package com.zenravel.delmazza.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.tools.DateTools;
import com.zenravel.kerlili.R;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Availability;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class PayCBCommand extends PutSingleVariableCommand {
    private static final String TAG = PayCBCommand.class.getName();
    /**
     * Code used for every check failure, caught exception and token-request failure in
     * putInContext.
     */
    private static final int ERROR_CODE_PAY_CB = 675;
    /**
     * Set by showProgressDialog; hideProgressDialog dismisses it only while it is showing, so
     * closing twice does nothing.
     */
    ProgressDialog mProgressDialog;
    /**
     * Token from the latest successful token request; written only in that callback.
     */
    String mToken;

    @Override
    protected void commandsucceeded(IMobyContext context, Object data) {
        super.commandsucceeded(context, data);
        hideProgressDialog();
    }

    /**
     * Each commandFailed call in putInContext lands here, so the progress dialog is closed on each
     * of them.
     */
    @Override
    protected void commandFailed(IMobyContext context, int code, String message) {
        super.commandFailed(context, code, message);
        hideProgressDialog();
    }

    /**
     * Checks run in a fixed order and the first miss stops the flow: cart, selected hour, stored
     * card, card number, then the three other card fields. The method returns before the token
     * callbacks run, so the dialog stays up until one of them reports.
     */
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

            // The selected pickup slot must be an Availability, since getPickUpTime casts it and
            // reads its label.
            IEntity entity = ApplicationUtils.getEntityInContextByName(contentAccessor, "selectedhour");
            if (entity == null || !(entity instanceof Availability)) {
                Log.e(TAG, "putInContext: entity == null || !(entity instanceof Availability)");
                commandFailed(context, ERROR_CODE_PAY_CB, "!(entity instanceof Availability)");
                return;
            }
            // A label that DateTools cannot parse as HH:mm throws ParseException here, and the
            // catch below turns it into a 675 failure.
            getPickUpTime(entity);

            IEntity userCBEntity = ApplicationUtils.getEntityInContextByName(contentAccessor, "usercb");
            if (userCBEntity == null) {
                Log.e(TAG, "putInContext: userCBEntity == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "userCBEntity == null");
                return;
            }

            // The card number is read by numeric field id and stripped of spaces, so 1234 5678
            // becomes 12345678.
            String cardNumber = userCBEntity.getStringContentByFieldId(36619);
            if (cardNumber == null) {
                Log.e(TAG, "cardNumber == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardNumber == null");
                return;
            }
            cardNumber = cardNumber.replace(" ", "");
            // The three other card fields are only checked for presence, each with its own failure
            // message; their values are not read.
            if (userCBEntity.getStringContentByFieldId(36623) == null) {
                Log.e(TAG, "getStringAttribute: cardExpiration == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardExpiration == null");
                return;
            }
            if (userCBEntity.getStringContentByFieldId(36621) == null) {
                Log.e(TAG, "getStringAttribute: cardName == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardName == null");
                return;
            }
            if (userCBEntity.getStringContentByFieldId(36625) == null) {
                Log.e(TAG, "getStringAttribute: cardCvv == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardCvv == null");
                return;
            }

            final Center commerceCenter = CommerceCenter.getInstance();
            String orderId = cart.getOrderId();
            String convertedAmount = String.valueOf(cart.getTotal().getAmount());

            // Both callbacks end the command. On success the token is kept in mToken and the
            // command then fails with code 95673 and a fixed message, so this flow never calls
            // commandsucceeded.
            commerceCenter.getBrainTreeToken(context, new Center.Callback<String>() {

                @Override
                public void success(String token) {

                    mToken = token;

                    commandFailed(context, 95673, "BRAINTREE DISABLE");
                }

                @Override
                public void failure(FMException error) {
                    Log.e(TAG, "failure: " + error.getMessage());
                    commandFailed(context, ERROR_CODE_PAY_CB, error.getMessage());
                }
            });

        } catch (MobyKException e) {
            // Context-access and date-parsing errors all end in a 675 failure carrying the
            // exception message.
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
     * Writes the cart's view models into the "cartitemlist" context variable and notifies
     * listeners of "context/cartitemlist"; with a null cart an empty map is written, which clears
     * the list, and a cart without items writes null.
     */
    private void clearContextVar(IMobyContext context, ContextInstructionParamsVo contextInstructionParamsVo, Cart cart) {
        try {
            HashMap<String, IEntity> objectModels = new HashMap<String, IEntity>();
            if(cart != null) {
                objectModels = cart.generateViewModels(context.getContext());
            }
            final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            IContextContentAccessor ctxAccessor = contentAccessor.getContextContentAccessor();
            String variableName = "cartitemlist";
            VariableDefinitionVo varDef = ctxAccessor.getVariableDefinitionByName(variableName);
            ctxAccessor.setScriptContainer(contextInstructionParamsVo.getScriptContext());
            // Listeners on context/cartitemlist are notified only when the write succeeds; a
            // failed write is just logged.
            if( ctxAccessor.putValueInVariable(objectModels, varDef) ) {
                ContextUtils.sendContextUpdatedNotification( context.getContext(), "context/" + variableName );
            }
            else {
                Log.e( TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ..." );
            }
        } catch (MobyKException e) {
            // Errors from building view models or reaching the context are printed and not
            // reported to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Joins today's date with the slot label, parses the result as yyyy-MM-dd HH:mm and reformats
     * it with seconds and a zone offset. A label of 12:30 gives today's date, then T12:30:00, then
     * an offset such as +0100.
     */
    private String getPickUpTime(final IEntity entity) throws ParseException {
        Date now = new Date();
        String pickUpTime = DateTools.getInstance().getString(now, "yyyy-MM-dd") + " " + ((Availability) entity).getLabel();
        Date date = DateTools.getInstance().getDate(pickUpTime, "yyyy-MM-dd HH:mm");
        return DateTools.getInstance().getString(date, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    private void showProgressDialog(Context context){
        // A new dialog is created on every call and replaces the field, so hideProgressDialog can
        // only close the latest one.
        mProgressDialog = new CustomProgressDialog(context);
        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Indeterminate progress dialog that uses the app's dialog_progress layout over a transparent
     * window; the two PayGreen commands create it too.
     */
    public static class CustomProgressDialog extends ProgressDialog {
        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress);
            Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setIndeterminate(true);
            // Not cancelable, so back or an outside touch cannot dismiss it; it stays until code
            // dismisses it.
            setCancelable(false);
            setMessage("Merci de patienter...");
        }
    }

}
