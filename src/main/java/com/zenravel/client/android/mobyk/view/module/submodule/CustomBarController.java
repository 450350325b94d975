/*
 * Controller for a bar module of a page; it places its elements in a container made by the given
 * layout manager, which fills the base view. Everything else, drawing, refreshing and events,
 * comes from MobyController.
 */
package com.zenravel.client.android.mobyk.view.module.submodule;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * A page's bar, at its top or bottom.
 */
public class CustomBarController<T extends ViewGroup> extends MobyController<T> {

    /**
     * Filled by the inherited draw(); generic, so a bar can use any ViewGroup its layout manager
     * makes.
     */
    private final T elementContainer;

    public CustomBarController(IMobyActivity mobyActivity, SubHeaderModuleVo module, PageLayoutManager<T> layoutManager) {
        super(mobyActivity, module, layoutManager);
        elementContainer = layoutManager.newInstance(mobyActivity.getContext());
        // Full-size layout params, so the container spans the whole bar.
        getBaseView().addView(elementContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public SubHeaderModuleVo getSubheaderModuleVo() {
        // Throws ClassCastException if the module given to super was replaced with a different
        // kind.
        return (SubHeaderModuleVo) getModule();
    }

    @Override
    public T getElementContainer() {
        return elementContainer;
    }
}
