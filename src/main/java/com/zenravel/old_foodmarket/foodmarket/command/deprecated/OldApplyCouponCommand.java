/*
 * Applies the coupon selected in the context to the current cart's order and publishes the
 * resulting order into the context. putInContext first calls inheritedPutValueInContext to write
 * the instruction's own value into its variable. Only if that write succeeds does it look up the
 * "cartitemlist" variable, read the cart's order id and the "selected_coupon_code" value, and call
 * CommerceCenter.applyCoupon. The success callback stores the order under "currentorder", its
 * formatted total under "carttotalpriceformatted" and its view models in "cartitemlist". It then
 * sends the update notification and reports success.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OldApplyCouponCommand extends PutSingleVariableCommand
{
    /**
     * Failure code for errors raised in this class; failures reported by applyCoupon carry the
     * exception's own error code instead.
     */
    private final static int GET_APPLY_COUPON_ERROR_CODE = 771;
    private final static String TAG = OldApplyCouponCommand.class.getName();

    @Override
    protected void putInContext(final IMobyContext context, final Object data)
    {
        // When the value write fails, the method ends here and applyCoupon is never called.
        if(inheritedPutValueInContext(context, data))
        {
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

            if( proxy != null)
            {
                // The item-list variable is found by its fixed name, not by the instruction's
                // path, so the variable written above and the one refreshed here can differ.
                final VariableDefinitionVo varDef = proxy.getVariableDefinitionByName("cartitemlist");

                if(varDef != null)
                {
                    try
                    {
                        final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
                        // getCart() is dereferenced directly, so a cart must already be loaded in
                        // CommerceCenter.
                        String cartId = CommerceCenter.getInstance().getCart().getOrderId();
                        Object couponObject = ApplicationUtils.getValueInContext(contentAccessor, "selected_coupon_code");

                        // instanceof is false for null, so a missing order id and a missing coupon
                        // code both lead to the same "Coupon or OrderId is Null" failure.
                        if(cartId instanceof String && couponObject instanceof String)
                        {
                            final String coupon = (String) couponObject;

                            CommerceCenter.getInstance().applyCoupon(context, cartId, coupon, new Center.Callback<OldOrderDetail>()
                            {
                                @Override
                                public void success(OldOrderDetail result)
                                {
                                    try
                                    {
                                        // Starts empty so that a null result still writes an empty
                                        // map into "cartitemlist" and the command still completes.
                                        Map<String, IEntity> hashMap = new HashMap<>();

                                        if(result != null)
                                        {
                                            ContextUtils.putInContext(context.getContext(), contentAccessor, "currentorder", result, true);

                                            // The formatted total is only written when the order
                                            // has a total; otherwise whatever
                                            // "carttotalpriceformatted" held before stays.
                                            if(result.getTotal()!= null)
                                            {
                                                ContextUtils.putInContext(context.getContext(), contentAccessor, "carttotalpriceformatted", result.getTotal().getFormatted(), true);
                                            }

                                            hashMap = result.generateViewModels(context.getContext());
                                        }
                                        else
                                        {
                                            Log.e(TAG, "success: OrderDetail null ...");
                                        }

                                        IContextContentAccessor contextContentAccessor = context.getNotNullContentAccessor().getContextContentAccessor();
                                        // The accessor is fetched again inside the callback, so
                                        // the instruction's script context is applied again before
                                        // the write.
                                        contextContentAccessor.setScriptContainer(editParams.getScriptContext());

                                        if(contextContentAccessor.putValueInVariable(hashMap, varDef))
                                        {
                                            ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
                                            commandsucceeded(context, data);
                                        }
                                        else
                                        {
                                            Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
                                            commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
                                        }

                                    } catch (MobyKException | ContextOperationException e) {
                                        e.printStackTrace();
                                        commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, e.getMessage());
                                    }
                                }

                                @Override
                                public void failure(FMException e)
                                {
                                    if(e != null)
                                    {
                                        Log.e(TAG, "failure: " + e.getMessage());
                                    }

                                    commandFailed(context, e.getErrorCode(), e.getMessage());
                                }
                            });
                        }
                        else
                        {
                            commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, "Coupon or OrderId is Null");
                        }

                    } catch (MobyKException | ContextOperationException e) {
                        e.printStackTrace();
                        commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, e.getMessage());
                    }
                }
                else
                {
                    Log.e(TAG, "putInContext: varDef null ...");
                    commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, "putInContext: varDef null ...");
                }
            }
            else
            {
                Log.e(TAG, "putInContext: proxy null ...");
                commandFailed(context, GET_APPLY_COUPON_ERROR_CODE, "putInContext: proxy null ...");
            }
        }
    }

    /**
     * Stores the instruction's value into the variable named by its path, first reshaping it to
     * fit the variable's definition, and returns whether the write succeeded. A null value clears
     * the variable instead of writing it. A MobyKException is logged and turns into false, which
     * stops putInContext before the coupon step.
     */
    private boolean inheritedPutValueInContext(IMobyContext context, final Object data) {
        try
        {
            ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            IContextContentAccessor contextContentAccessor = contentAccessor.getContextContentAccessor();
            contextContentAccessor.setScriptContainer(editParams.getScriptContext());

            // A single entity variable keeps only the first value of a map
            if (editParams.getValueParams() != null && HashMap.class.isAssignableFrom(editParams.getValueParams().getClass())) {
                if (((HashMap) editParams.getValueParams()).size() > 0) {
                    if (!varDef.getDefinition().isMultiple() && varDef.getDefinition().getType() == ObjectTypeEnum.ENTITY) {
                        // The first entry is taken in HashMap iteration order, not insertion
                        // order. For example, {"a": e1, "b": e2} becomes whichever of e1 or e2 the
                        // iterator returns first, and the other is dropped.
                        Iterator<Map.Entry> iterator = ((HashMap) editParams.getValueParams()).entrySet().iterator();
                        editParams.setValueParams(iterator.next().getValue());
                    }
                }
            }

            // A multiple variable gets the list keyed by the definition's entity key
            if (editParams.getValueParams() != null) {
                if (MobytListVo.class.isAssignableFrom(editParams.getValueParams().getClass())) {
                    if (varDef.getDefinition().isMultiple()) {
                        Map<String, IEntity> hashMap = new HashMap<>();

                        for (IEntity entity : ((MobytListVo) editParams.getValueParams()).getMobytList()) {
                            // Each key is the entity's content under the definition's entity key.
                            // Entities that share a key overwrite earlier ones, so a list of e1
                            // and e2 both keyed "x" becomes {"x": e2}.
                            hashMap.put(entity.getStringContentByAlias(varDef.getDefinition().getEntityKey()), entity);
                        }

                        editParams.setValueParams(hashMap);
                    }
                }
            }

            // This check runs after the reshaping, so a single-entity map whose first value is
            // null also clears the variable.
            if (editParams.getValueParams() == null) {
                contextContentAccessor.clearValueInVariable(varDef);
            } else {
                if (!contextContentAccessor.putValueInVariable(editParams.getValueParams(), varDef)) {
                    Log.e(TAG, "Unable to insert " + editParams.getValueParams() + " in " + editParams.getDefinition().getVariablePath());
                    return false;
                }
            }
        }
        catch (MobyKException err)
        {
            Log.e(TAG, err.getMessage(), err);
            return false;
        }

        return true;
    }
}
