/*
 * Loads the details of the discount whose id is stored in the context and saves them under
 * "currentdiscount". putInContext resolves the instruction's variable through ContextProxy, reads
 * "selecteddiscountid" and calls CommerceCenter.getDiscountDetail with it. The success callback
 * stores the Discount, sends a context-updated notification for the instruction's variable key and
 * reports success. The instruction's variable supplies only that notification key and is not
 * written itself.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.Map;

public class OldGetDiscountDetailCommand extends PutSingleVariableCommand
{
    private final static String TAG = OldGetDiscountDetailCommand.class.getName();
    /**
     * Failure code for every failure this command reports, including those returned by
     * getDiscountDetail.
     */
    private final static int GET_DISCOUNT_DETAIL_ERROR_CODE = 770;

    @Override
    protected void putInContext(final IMobyContext context, final Object data)
    {
        final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        if( proxy != null)
        {
            final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            if(varDef != null)
            {
                try {
                    final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
                    // The id is read from a fixed context name, not from the instruction's value.
                    Object discountObject = ApplicationUtils.getValueInContext(contentAccessor, "selecteddiscountid");

                    // Only a String id starts the request; for null or any other type, no request
                    // is made.
                    if(discountObject instanceof String)
                    {
                        final String discountId = (String) discountObject;

                        CommerceCenter.getInstance().getDiscountDetail(context,discountId, new Center.Callback<Discount>()
                        {
                            @Override
                            public void success(Discount result) {

                                try
                                {
                                    Map<String, IEntity> hashMap = new HashMap<>();

                                    // With a null Discount nothing is stored and only a log line
                                    // is written.
                                    if(result != null)
                                    {
                                        // The Discount object itself is stored rather than view
                                        // models built from it.
                                        ContextUtils.putInContext(context.getContext(), contentAccessor, "currentdiscount", result, true);
                                        // The notification is sent after the store and names the
                                        // instruction's variable, not "currentdiscount".
                                        ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
                                        commandsucceeded(context, data);
                                    }
                                    else
                                    {
                                        Log.e(TAG, "success: Discount null ...");
                                    }


                                } catch (ContextOperationException e) {
                                    e.printStackTrace();
                                    commandFailed(context, GET_DISCOUNT_DETAIL_ERROR_CODE, e.getMessage());
                                }
                            }

                            @Override
                            public void failure(FMException e) {

                                if(e != null)
                                {
                                    Log.e(TAG, "failure: " + e.getMessage());
                                }

                                // A null exception still fails the command, with a null message.
                                commandFailed(context, GET_DISCOUNT_DETAIL_ERROR_CODE, e != null ? e.getMessage() : null);
                            }
                        });
                    }

                } catch (MobyKException | ContextOperationException e) {
                    // Errors from reading the context or starting the request fail the command
                    // with the same code.
                    e.printStackTrace();
                    commandFailed(context, GET_DISCOUNT_DETAIL_ERROR_CODE, e.getMessage());
                }
            }
            else
            {
                Log.e(TAG, "putInContext: varDef null ...");
                commandFailed(context, GET_DISCOUNT_DETAIL_ERROR_CODE, "putInContext: varDef null ...");
            }
        }
        else
        {
            Log.e(TAG, "putInContext: proxy null ...");
            commandFailed(context, GET_DISCOUNT_DETAIL_ERROR_CODE, "putInContext: proxy null ...");
        }
    }
}
