/*
 * Reloads the cart through CommerceCenter and reports the outcome to the listener. The Cart passed
 * to the success callback is not used here. Failures go to handleFMError, labelled with the TAG
 * constant.
 */
package com.zenravel.mbv_commerce_plugin.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractRefreshCartCommandCommand;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.Map;

public class RefreshCartCommandCommand extends AbstractRefreshCartCommandCommand {
    /**
     * Serves as the command name that handleFMError receives.
     */
    private static final String TAG = "RefreshCartCommandCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {

        // This refreshCart variant takes a callback, so the listener hears only after the cart
        // reload has finished.
        CommerceCenter.getInstance().refreshCart(context, new Center.Callback<Cart>() {
            @Override
            public void success(Cart cart) {
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                CommerceCenter.getInstance().handleFMError(TAG, e, simpleInstructionListener);
            }
        });
    }
}
