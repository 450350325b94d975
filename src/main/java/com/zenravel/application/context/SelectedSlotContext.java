/*
 * Gives the selected slot, preferring one built from the current cart's wish time and otherwise
 * falling back to a slot kept in a static field shared by every instance. set and clear change
 * only that kept slot, so while the cart has a wish time they do not affect what get returns.
 */
package com.zenravel.application.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.Slot;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.plugin.context.value.IValueContext;

public class SelectedSlotContext implements IValueContext<Slot> {

    static Slot mSelectedSlot;
    @Override
    public Slot get(IMobyContext mContext) {


        Cart mCart =  CommerceCenter.getInstance().getCart();
        if(mCart != null && mCart.getWishTime() != null) {
            // A new Slot is generated on each call, so two calls do not return the same object.
            return Slot.generateSlot(mCart.getWishTime());
        }else
        return mSelectedSlot;
    }

    @Override
    public boolean set(IMobyContext mContext, Slot value) {

        mSelectedSlot = value;
        return true;

    }

    @Override
    public void clear(IMobyContext mContext) {

        mSelectedSlot = null;

    }

}
