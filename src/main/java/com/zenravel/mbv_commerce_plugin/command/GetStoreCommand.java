/*
 * Fetches one store by the store id from the base class and publishes it. execute hands off to
 * getStore, which fails with STORE_ID_EMPTY for a null or empty id without making any request. On
 * success the store is stored and the total set to 1 before the listener is told. On failure a
 * cart refresh is started first, and the error then goes to handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetStoreCommand;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class GetStoreCommand extends AbstractGetStoreCommand {

    String commandName = "GetStoreCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        getStore(context, listener);
    }

    public void getStore(final IMobyContext context,
                         final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "storeId" + getStoreId());
        }

        // Empty extra request data; nothing is added for a single-store lookup.
        HashMap<String, Object> data = new HashMap<>();

        String storeId = getStoreId();
        if (storeId != null && !storeId.isEmpty()) {
            CommerceCenter.getInstance().getStore(context, storeId, data, new Center.Callback<Store>() {
                @Override
                public void success(Store store) {
                    setResultStore(store);
                    // The total is fixed at 1 because exactly one store object is delivered.
                    setTotal(1);
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    // This refreshCart call takes no callback, so the error is handled without
                    // waiting for the cart reload.
                    CommerceCenter.getInstance().refreshCart(context);
                    CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
                }
            });
        } else {
            simpleInstructionListener.receiveFailure(ErrorCodes.STORE_ID_EMPTY.getErrorCode(), ErrorCodes.STORE_ID_EMPTY.getErrorCode());
        }
    }

}
