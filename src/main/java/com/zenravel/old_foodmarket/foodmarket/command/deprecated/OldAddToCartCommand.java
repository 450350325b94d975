/*
 * Starts loading a product display that was picked in the context, passing along the current
 * cart's wish time. putInContext first runs the inherited putInContext. It then resolves the
 * instruction's variable through ContextProxy and reads the entity stored under that variable's
 * key. When the entity is a ProductDisplay, it calls CommerceCenter.loadProductDisplay with the
 * context as the activity. The three listed exception types are caught and logged.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.utils.DateUtils;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.Date;

public class OldAddToCartCommand extends PutSingleVariableCommand
{
    private static final String TAG = "OldAddToCartCommand";

    @Override
    protected void putInContext(IMobyContext context, Object o) {
        super.putInContext(context, o);
        try
        {
            ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)o;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());
            IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            // The script context is set on the accessor before the entity lookup that reads
            // through it.
            contentAccessor.setScriptContextContainer(editParams.getScriptContext());
            IEntity productDisplayEntity = ApplicationUtils.getEntityInContextByName(contentAccessor, varDef.getKey());

            // instanceof also rejects a null entity, so a missing value ends in the "Bad var
            // context" log.
            if (productDisplayEntity instanceof ProductDisplay)
            {
                ProductDisplay productDisplay = (ProductDisplay)productDisplayEntity;
                // The wish time stays null when there is no cart or the cart has no wish time, and
                // loadProductDisplay is then called with null.
                Date wishTime = null;
                Cart cart = CommerceCenter.getInstance().getCart();

                if(cart != null && cart.getWishTime() != null)
                {
                    wishTime = DateUtils.convertToDate(cart.getWishTime());
                }

                // The context must also implement IMobyActivity for this cast to succeed; a
                // ClassCastException is not among the caught exceptions.
                CommerceCenter.getInstance().loadProductDisplay((IMobyActivity)context, productDisplay,  wishTime);
            }
            else
            {
                Log.e(TAG, "Bad var context");
            }
        }
        catch(MobyKException | FMException | ContextOperationException e)
        {
            Log.e(TAG, "Failed add to cart : ", e);
        }
    }
}
