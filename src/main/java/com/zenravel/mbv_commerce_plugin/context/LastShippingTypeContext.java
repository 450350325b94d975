/*
 * Saves and restores the last chosen shipping type in the device preferences under a key taken
 * from FoodMarketPlugin. get reads it back, set saves the value or removes the entry, and clear is
 * set with null.
 */
package com.zenravel.mbv_commerce_plugin.context;

import android.preference.PreferenceManager;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.context.value.IValueContext;

/**
 * The value of mbv_commerce_plugin.last_shipping_type: the shipping type the user chose last,
 * kept on the device so that the next start restores it.
 */
public class LastShippingTypeContext implements IValueContext<ShippingType> {

    /**
     * The key is FoodMarketPlugin's constant, so this value and any other use of that constant
     * point at one preference entry.
     */
    private static final String SHARED_KEY = FoodMarketPlugin.CUSTOM_VAR_MANAGE_LAST_SHIPPING_TYPE;

    @Override
    public ShippingType get(IMobyContext context) {
        return ShippingType.getSavedShippingType(context.getContext(), SHARED_KEY);
    }

    @Override
    public boolean set(IMobyContext context, ShippingType value) {
        if (value != null) {
            value.saveInSharedPreferences(context.getContext(), SHARED_KEY);
        } else {
            // A null removes the entry from the default preferences; apply writes it to disk in
            // the background.
            PreferenceManager.getDefaultSharedPreferences(context.getContext()).edit().remove(SHARED_KEY).apply();
        }
        // Both paths report success, the removal included.
        return true;
    }

    @Override
    public void clear(IMobyContext context) {
        set(context, null);
    }
}
