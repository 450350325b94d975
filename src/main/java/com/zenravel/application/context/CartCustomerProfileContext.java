/*
 * Exposes the customer profile of the commerce singleton's current cart as a read-only context
 * value; set rejects every write by returning false, and clear does nothing.
 */
package com.zenravel.application.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.plugin.context.value.IValueContext;

public class CartCustomerProfileContext implements IValueContext<Profile> {




    @Override
    public Profile get(IMobyContext mContext) {
        return CommerceCenter.getInstance().getCart().getCustomerProfile();

    }

    @Override
    public boolean set(IMobyContext mContext, Profile value) {
        return false;
    }

    @Override
    public void clear(IMobyContext mContext) {

    }


}
