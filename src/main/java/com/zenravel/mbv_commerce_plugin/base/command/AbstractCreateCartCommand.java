/*
 * Reads the create cart instruction's arguments by name: the store, the shipping type and the data
 * time.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;

/**
 * The arguments and results of the create cart instruction.
 */
public abstract class AbstractCreateCartCommand extends SimpleInstruction {

    public String getStoreId() {
        return getStringArgument("storeId");
    }

    /**
     * The argument key is "shippingtype", all lower case, and the cast throws when that argument
     * is not a ShippingType.
     */
    public ShippingType getShippingtype() {
        return (ShippingType) getArgument("shippingtype");
    }

    public String getDataTime() {
        return getStringArgument("dataTime");
    }
}
