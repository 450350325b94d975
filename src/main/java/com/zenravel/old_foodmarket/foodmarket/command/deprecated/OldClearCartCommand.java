/*
 * Empties the cart through CommerceCenter and writes the view models of the returned cart into the
 * instruction's variable. putInContext resolves that variable through ContextProxy from the
 * instruction's path before it calls clearCart. The callback then writes the map, sends a
 * context-updated notification for the variable's key and reports success, or else reports failure
 * with CLEAR_CART_ERROR_CODE. No fields are shared: the context, payload, params and variable
 * definition that the callback uses are all captured as final locals.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.Map;

public class OldClearCartCommand extends PutSingleVariableCommand
{
    /**
     * Used for every failure this command reports, including failures returned by clearCart.
     */
    private final static int CLEAR_CART_ERROR_CODE = 634;
    private final static String TAG = OldClearCartCommand.class.getName();

    @Override
    protected void putInContext(final IMobyContext context, final Object data)
    {
        final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        if( proxy != null)
        {
            // The variable is resolved before clearCart is called, so a missing definition fails
            // without touching the cart.
            final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            if(varDef == null)
            {
                Log.e(TAG, "putInContext: varDef null ...");
                commandFailed(context, CLEAR_CART_ERROR_CODE, "putInContext: varDef null ...");
            }
            else
            {
                CommerceCenter.getInstance().clearCart(context, new Center.Callback<Cart>()
                {
                    @Override
                    public void success(Cart cart)
                    {
                        Map<String, IEntity> hashMap = cart.generateViewModels(context.getContext());

                        // A null view-model map is replaced by an empty one, so the variable is
                        // still written and the command still completes.
                        if(hashMap == null)
                        {
                            Log.e(TAG, "doCommand: hashMap null ...");
                            hashMap = new HashMap<>();
                        }

                        try
                        {
                            IContentAccessor contentAccessor = context.getNotNullContentAccessor();
                            IContextContentAccessor contextContentAccessor = contentAccessor.getContextContentAccessor();
                            // The script context is set before putValueInVariable, as in the other
                            // commands here, so the write uses the instruction's script context.
                            contextContentAccessor.setScriptContainer(editParams.getScriptContext());

                            if(contextContentAccessor.putValueInVariable(hashMap, varDef))
                            {
                                // Listeners are notified on "context/" plus the variable key, and
                                // success is reported with the original payload only after the
                                // write has succeeded.
                                ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
                                commandsucceeded(context, data);
                            }
                            else
                            {
                                Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
                                commandFailed(context, CLEAR_CART_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
                            }

                        } catch (MobyKException e) {
                            e.printStackTrace();
                            commandFailed(context, CLEAR_CART_ERROR_CODE, e.getMessage());
                        }
                    }

                    @Override
                    public void failure(FMException e)
                    {
                        if(e != null)
                        {
                            Log.e(TAG, "failure: " + e.getMessage());
                        }

                        // A null exception still fails the command, with a null message.
                        commandFailed(context, CLEAR_CART_ERROR_CODE, e != null ? e.getMessage() : null);
                    }
                });

            }
        }
        else
        {
            Log.e(TAG, "putInContext: proxy null ...");
            commandFailed(context, CLEAR_CART_ERROR_CODE, "putInContext: proxy null ...");
        }
    }
}
