package com.zenravel.mbv_commerce_plugin.context;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.plugin.context.value.IValueContext;

/**
 * The value of mbv_commerce_plugin.last_shipping_type: the shipping type the user chose last,
 * kept on the device so that the next start restores it.
 */
public class LastShippingTypeContext implements IValueContext<ShippingType> {

    static final String SHARED_KEY = "mbv_commerce_plugin.last_shipping_type";

    @Override
    public ShippingType get(IMobyContext context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context.getContext()).getString(SHARED_KEY, null);
        return json != null ? new Gson().fromJson(json, ShippingType.class) : null;
    }

    @Override
    public boolean set(IMobyContext context, ShippingType value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getContext()).edit();
        if (value != null) {
            editor.putString(SHARED_KEY, new Gson().toJson(value));
        } else {
            editor.remove(SHARED_KEY);
        }
        editor.apply();
        return true;
    }

    @Override
    public void clear(IMobyContext context) {
        set(context, null);
    }
}
