/*
 * Slider module controller that passes its activity, module description and page layout manager
 * straight to ParentModule. It adds no behaviour of its own; bodyIsReady only defers to the
 * superclass.
 */
package com.zenravel.delmazza;

import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;

public class DelmazzaSliderController extends ParentModule {

    public DelmazzaSliderController(IMobyActivity pActivity, BlankPageModuleVo moduleVo,MobyController.PageLayoutManager layoutManager) {
        super(pActivity, moduleVo, layoutManager);
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }
}
