/*
 * Fetches a list of stores, optionally filtered by address, maximum count and shipping types, and
 * publishes it with its size. The current screen is locked before the request, and both callbacks
 * unlock it. When an address was given, the first returned store is flagged closest and published
 * as the first store, and the rest are flagged not closest. Without an address, the list passes
 * through unchanged. A failure also starts a cart refresh before handleFMError runs.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetStoresCommand;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetStoresCommand extends AbstractGetStoresCommand {

    String commandName = "GetStoresCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        getStores(context, listener);
    }

    public void getStores(final IMobyContext context,
                          final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        // The lock stays held for the whole request. Both the success and failure callbacks
        // release it, so any new exit path must unlock as well.
        lockCurrentScreen(context.getContext());

        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "address" + getAddress());
            Log.d(commandName, "max" + getMax());
            Log.d(commandName, "shipping_types" + getShippingTypes());
        }

        HashMap<String, Object> data = new HashMap<>();
        String address = null;

        // Only non-empty values are put into the request map; an absent filter is left out rather
        // than sent empty.
        address = getAddress();
        if (address != null && !address.isEmpty()) {
            data.put("address", address);
        }

        String max = getMax();
        if (max != null && !max.isEmpty()) {
            data.put("max", max);
        }

        String shippingTypes = getShippingTypes();
        if (shippingTypes != null && !shippingTypes.isEmpty()) {
            // The key uses the bracketed form shipping_types[], and its value is the single string
            // returned by getShippingTypes.
            data.put("shipping_types[]", shippingTypes);
        }

        // Final copy so the anonymous callback can read the address.
        final String finalAddress = address;
        CommerceCenter.getInstance().refreshStores(context, data, new Center.Callback<ArrayList<Store>>() {
            @Override
            public void success(ArrayList<Store> stores) {
                // Example: with an address and stores [A, B, C], A becomes closest and the first
                // store, while B and C get closest false. An empty list leaves the loop idle and
                // the first-store result unset.
                if (finalAddress != null && !finalAddress.isEmpty()) {
                    ArrayList<Store> storesToSend = new ArrayList<>();
                    for (Store s : stores) {
                        s.setIsClosest(false);
                        // Compared by reference with the first element, so only that object is
                        // flagged closest.
                        if (s == stores.get(0)) {
                            s.setIsClosest(true);
                            setResultFirstStore(s);
                        }
                        storesToSend.add(s);
                    }
                    stores = storesToSend;
                }
                setResultStoreList(stores);
                setTotal(stores.size());
                // The screen is unlocked before success is signalled.
                unlockCurrentScreen(context.getContext());
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                unlockCurrentScreen(context.getContext());
                CommerceCenter.getInstance().refreshCart(context);
                CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
            }
        });
    }

}
