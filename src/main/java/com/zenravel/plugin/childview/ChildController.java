package com.zenravel.plugin.childview;

import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;

/**
 * The child-view plug-in's name for the single-entity child of the core UI: a child module given
 * as a list module (a cell) that a parent page draws inside its own views.
 */
public class ChildController<T extends ViewGroup> extends com.zenravel.core.ui.view.module.ChildController<T> {

    /**
     * Adds nothing to the core controller; any change in behaviour belongs there.
     */
    public ChildController(MobyKActivity activity, ListModuleVo module, PageLayoutManager<T> pageLayoutManager) {
        super(activity, module, pageLayoutManager);
    }
}
