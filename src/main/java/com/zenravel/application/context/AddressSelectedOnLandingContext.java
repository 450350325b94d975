/*
 * Keeps the address chosen on the landing screen as a string context value, cached in a static
 * field shared by every instance and saved under one key in the app's default shared preferences.
 * get reads preferences only while the cache is null, set updates the cache and saves only
 * non-null values, and clear removes the saved key and resets the cache.
 */
package com.zenravel.application.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.value.IValueContext;

public class AddressSelectedOnLandingContext implements IValueContext<String> {

    /**
     * Null means not loaded yet; because it is static, a value set through one instance is seen by
     * all.
     */
    static String lastAddress;
    static final String SHARED_KEY = "com.zenravel.kerlili.address";

    @Override
    public String get(IMobyContext mContext) {

        // getSavedAddress returns a non-null default when the key is missing, so after the first
        // read preferences are not read again until clear resets the cache.
        if (lastAddress == null) {
            lastAddress = getSavedAddress(mContext.getContext());
        }
        return lastAddress;

    }

    @Override
    public boolean set(IMobyContext mContext, String value) {


        lastAddress = value;
        // Setting null empties the cache but leaves the saved address in place, so the next get
        // reloads that older saved address.
        if (lastAddress != null) {
            saveInSharedPreferences(mContext.getContext(), lastAddress);
        }
        return true;

    }

    @Override
    public void clear(IMobyContext mContext) {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getContext());
        sharedPrefs.edit().remove(SHARED_KEY).apply();
        // Resetting the cache after removing the key makes the next get read preferences again and
        // find no saved address.
        lastAddress = null;


    }


    public void saveInSharedPreferences(Context context, String address) {

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(SHARED_KEY, address);
        editor.apply();

    }

    public String getSavedAddress(Context context) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString(SHARED_KEY, "");
    }
}
