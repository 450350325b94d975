/*
 * Declares the search arguments of the get stores instruction (address, maximum and shipping
 * types) and its two results, the list and the first store. Unlike its siblings it extends
 * AbstractCommerceCommand.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.mbv_commerce_plugin.entity.Store;

import java.util.ArrayList;

/**
 * The arguments and results of the get stores instruction.
 */
public abstract class AbstractGetStoresCommand extends AbstractCommerceCommand {

    public String getAddress() {
        return getStringArgument("address");
    }

    /**
     * The maximum arrives as a String, so a subclass has to parse it before using it as a count.
     */
    public String getMax() {
        return getStringArgument("max");
    }

    public String getShippingTypes() {
        return getStringArgument("shippingTypes");
    }

    protected void setResultStoreList(ArrayList<Store> value) {
        setResult("storeList", value);
    }

    protected void setResultFirstStore(Store value) {
        setResult("firstStore", value);
    }
}
