/*
 * A custom bar controller laid out in a RelativeLayout; its constructor always hands the
 * superclass a new RelativeLayoutPageManager, so the layout manager passed by the caller is not
 * used.
 */
package com.zenravel.delmazza.module;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;

public class CartCustomBarController extends CustomBarController<RelativeLayout> {

    public CartCustomBarController(IMobyActivity mobyActivity, SubHeaderModuleVo module, MobyController.PageLayoutManager defaultLayoutManager) {
        super(mobyActivity, module, new MobyController.RelativeLayoutPageManager());

    }

}
