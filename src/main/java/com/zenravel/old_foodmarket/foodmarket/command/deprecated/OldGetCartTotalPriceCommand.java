/*
 * Refreshes the cart and stores only its formatted total price string in the instruction's
 * variable, using the refresh flow of OldAbstractRefreshCartCommand.
 */
package com.zenravel.old_foodmarket.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;

public class OldGetCartTotalPriceCommand extends OldAbstractRefreshCartCommand
{
    @Override
    protected void doCommand(final IMobyContext context, Cart result)
    {
        Price total = result.getTotal();

        // A missing total or a missing formatted string each fail with REFRESH_ERROR_CODE and
        // leave the variable unchanged.
        if(total == null)
        {

            Log.e(TAG, "success: total == null ...");
            commandFailed(context, REFRESH_ERROR_CODE, "total == null");
        }
        else
        {
            String formattedPrice = total.getFormatted();

            if(formattedPrice == null)
            {
                Log.e(TAG, "success: formatted == null ...");
                commandFailed(context, REFRESH_ERROR_CODE, "formatted == null");
            }
            else
            {
                try
                {
                    // The string itself is the stored value; saveInContext accepts any object.
                    saveInContext(context, formattedPrice);
                }
                catch (MobyKException e)
                {
                    e.printStackTrace();
                    commandFailed(context, REFRESH_ERROR_CODE, e.getMessage());
                }

            }
        }
    }
}
