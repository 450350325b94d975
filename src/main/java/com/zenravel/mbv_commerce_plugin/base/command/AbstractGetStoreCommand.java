/*
 * Declares the store id argument and the single store result of the get store instruction.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.Store;

/**
 * The arguments and results of the get store instruction.
 */
public abstract class AbstractGetStoreCommand extends SimpleInstruction {

    /**
     * The same "storeId" key that the next-availability-slots instruction reads.
     */
    public String getStoreId() {
        return getStringArgument("storeId");
    }

    protected void setResultStore(Store value) {
        setResult("store", value);
    }
}
