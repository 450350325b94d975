/*
 * Base for commands that refresh the shopping cart through CommerceCenter and write something
 * taken from it into a context variable. putInContext stores the instruction payload in the data,
 * editParams and varDef fields. It resolves the target variable through ContextProxy and then
 * starts a cart refresh. The refresh callback passes a non-null cart to the subclass's doCommand,
 * which in the subclasses shown calls saveInContext. saveInContext reads the fields that
 * putInContext set, so it only works after putInContext has stored them.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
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

public abstract class OldAbstractRefreshCartCommand extends PutSingleVariableCommand
{
    protected final static String TAG = OldAbstractRefreshCartCommand.class.getName();
    /**
     * Failure code that this class and its subclasses pass to commandFailed for refresh errors, a
     * null cart, missing values and failed writes.
     */
    protected final static int REFRESH_ERROR_CODE = 400;

    /**
     * The raw instruction payload, kept so that saveInContext can hand it to commandsucceeded once
     * the refresh callback has run.
     */
    protected Object data;
    protected ContextInstructionParamsVo editParams;
    protected VariableDefinitionVo varDef;

    /**
     * Writes the given value into varDef using the script context from editParams. On success it
     * sends a context-updated notification for "context/<key>" and then reports success; otherwise
     * it reports failure with REFRESH_ERROR_CODE. Despite the parameter name, any object is
     * accepted, for example the formatted total string.
     */
    protected void saveInContext(final IMobyContext context, Object map) throws MobyKException {
        IContentAccessor contentAccessor = context.getNotNullContentAccessor();
        IContextContentAccessor contextContentAccessor = contentAccessor.getContextContentAccessor();
        contextContentAccessor.setScriptContainer(editParams.getScriptContext());

        if(contextContentAccessor.putValueInVariable(map, varDef))
        {
            ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
            commandsucceeded(context, data);
        }
        else
        {
            Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
            commandFailed(context, REFRESH_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
        }
    }

    @Override
    protected void putInContext(final IMobyContext context, Object data)
    {
        // Both fields hold the same object; data keeps the untyped reference for commandsucceeded.
        this.data = data;
        editParams = (ContextInstructionParamsVo)data;


        // A missing payload, proxy or variable definition is only logged, and no refresh is
        // started.
        if(editParams != null)
        {
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

            if(proxy != null)
            {
                varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

                if(varDef == null)
                {
                    Log.e(TAG, "putInContext: varDef null ...");
                }
                else
                {
                    getCart(context);
                }
            }
            else
            {
                Log.e(TAG, "putInContext: proxy null ...");
            }
        }
        else
        {
            Log.e(TAG, "putInContext: editParams null ...");
        }
    }

    protected abstract void doCommand(IMobyContext context, Cart result);

    /**
     * refreshCart completes through this callback. A null cart on success is turned into a
     * failure, so doCommand is only ever called with a non-null cart.
     */
    private void getCart(final IMobyContext context)
    {
       CommerceCenter.getInstance().refreshCart(context, new Center.Callback<Cart>()
        {
            @Override
            public void success(Cart result) {
                if(result == null)
                {
                    Log.e(TAG, "success: result null ...");
                    commandFailed(context, REFRESH_ERROR_CODE, "Cart null");
                }
                else
                {
                    doCommand(context, result);
                }
            }

            @Override
            public void failure(FMException e) {
                // The exception's localized message becomes the failure text passed to
                // commandFailed.
                String error = e.getLocalizedMessage();
                Log.e(TAG, "failure: CommerceCenter.getInstance().refreshCart : " + error);
                commandFailed(context, REFRESH_ERROR_CODE, error);
            }
        });

    }

}
