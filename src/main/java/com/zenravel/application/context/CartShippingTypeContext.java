/*
 * Reports the shipping type code of the commerce singleton's current cart as a read-only string
 * context value; set returns false and clear does nothing.
 */
package com.zenravel.application.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.plugin.context.value.IValueContext;

public class CartShippingTypeContext implements IValueContext<String> {


    @Override
    public String get(IMobyContext mContext) {

        Cart cart =  CommerceCenter.getInstance().getCart();
        // Without a cart or a chosen shipping type the result is null, so callers must accept a
        // missing value.
        if(cart != null && cart.getShippingType() !=null )
        return  cart.getShippingType().getShippingType();
        else return null;

    }

    @Override
    public boolean set(IMobyContext mContext, String value) {
        return false;
    }

    @Override
    public void clear(IMobyContext mContext) {

    }


}
