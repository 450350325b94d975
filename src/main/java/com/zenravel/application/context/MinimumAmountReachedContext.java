/*
 * Tells whether the cart subtotal has reached the minimum order amount from the cart's shipping
 * limits; the flag is read-only, so set returns false and clear does nothing.
 */
package com.zenravel.application.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.plugin.context.value.IValueContext;

public class MinimumAmountReachedContext implements IValueContext<Boolean> {


    @Override
    public Boolean get(IMobyContext mContext) {

      int min= CommerceCenter.getInstance().getCart().getShippingLimits().getMinamount();
      int cartValue =  CommerceCenter.getInstance().getCart().getFooter().getSubtotal().getPrice().getAmount();

      // Reaching the minimum exactly counts: with a minimum of 1500, a subtotal of 1500 gives true
      // and 1499 gives false.
      if(cartValue >= min)
          return true;
      return false;

    }

    @Override
    public boolean set(IMobyContext mContext, Boolean value) {
        return false;
    }

    @Override
    public void clear(IMobyContext mContext) {

    }


}
