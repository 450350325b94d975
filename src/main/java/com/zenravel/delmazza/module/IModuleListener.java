package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * Receives a module built by the module factory (see ModuleUtils.getController).
 */
public interface IModuleListener {

    /**
     * Called with the controller the factory built for the requested module.
     */
    void receiveModule(MobyController controller);
}
