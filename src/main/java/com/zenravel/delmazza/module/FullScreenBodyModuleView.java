/*
 * Base for full-screen body pages: a BlankPageController over a RelativeLayout whose page is
 * always laid out by a new RelativeLayoutPageManager.
 */
package com.zenravel.delmazza.module;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.BlankPageController;
import com.zenravel.client.android.mobyk.view.module.MobyController;

public class FullScreenBodyModuleView extends BlankPageController<RelativeLayout> {
    public FullScreenBodyModuleView(IMobyActivity mobyActivity, BlankPageModuleVo moduleVo, MobyController.PageLayoutManager pagerLayoutManager){
        // The pagerLayoutManager argument is not passed on; the base class gets its own
        // RelativeLayoutPageManager.
        super(mobyActivity, moduleVo, new MobyController.RelativeLayoutPageManager());
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }
}
