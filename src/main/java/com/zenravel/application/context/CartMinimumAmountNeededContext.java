/*
 * Gives the cart's minimum order amount, taken from its shipping limits, as a euro string for
 * display; the value is read-only, so set returns false and clear does nothing.
 */
package com.zenravel.application.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.plugin.context.value.IValueContext;

import java.util.Locale;

public class CartMinimumAmountNeededContext implements IValueContext<String> {


    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the device language, so 1500 always
     * becomes 15.00 and never 15,00.
     */
    @Override
    public String get(IMobyContext mContext) {

        // The minimum comes in cents and is shown with two decimals: 1500 gives "15.00 €".
        return  String.format(Locale.ROOT, "%.2f €", CommerceCenter.getInstance().getCart().getShippingLimits().getMinamount()/100.0);

    }

    @Override
    public boolean set(IMobyContext mContext, String value) {
        return false;
    }

    @Override
    public void clear(IMobyContext mContext) {

    }


}
