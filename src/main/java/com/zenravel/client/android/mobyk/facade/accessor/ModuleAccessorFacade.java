package com.zenravel.client.android.mobyk.facade.accessor;

import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * A module a path points at ("/view[@body]"), with the container of its element views.
 */
public class ModuleAccessorFacade {

    private final MobyController<?> module;

    public ModuleAccessorFacade(MobyController<?> module) {
        this.module = module;
    }

    public MobyController<?> getModule() {
        return module;
    }

    /**
     * The container is asked of the module on each call, so it follows the module's current
     * container. The module must not be null.
     */
    public ViewGroup getContainer() {
        return module.getElementContainer();
    }
}
