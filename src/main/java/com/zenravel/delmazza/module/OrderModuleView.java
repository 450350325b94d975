/*
 * A StretchableGridModuleView for orders that adds no behaviour of its own and only forwards the
 * context, module data and page layout manager to the parent constructor.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;

public class OrderModuleView extends StretchableGridModuleView {
    public OrderModuleView(IMobyActivity mobyContext, ListModuleVo elementData, MobyController.PageLayoutManager pageLayoutManager) {
        super(mobyContext, elementData, pageLayoutManager);
    }
}
