/*
 * Refreshes the cart and stores the cart's view models in the instruction's variable, using the
 * refresh flow of OldAbstractRefreshCartCommand.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import java.util.HashMap;
import java.util.Map;

public class OldGetCartCommand extends OldAbstractRefreshCartCommand
{
    @Override
    protected void doCommand(final IMobyContext context, Cart result)
    {
        Map<String, IEntity> hashMap = result.generateViewModels(context.getContext());

        // A null map is replaced by an empty one, so the variable is still written and the command
        // does not fail on a cart without view models.
        if(hashMap == null)
        {
            hashMap = new HashMap<>();
        }

        try
        {
            saveInContext(context, hashMap);
        }
        catch (MobyKException e)
        {
            e.printStackTrace();
            commandFailed(context, REFRESH_ERROR_CODE, e.getMessage());
        }
    }
}
